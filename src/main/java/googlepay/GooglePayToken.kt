package googlepay

import model.GooglePayData

/** The Google Pay payment token (Base64) sent with a purchase, and the card it came from. */
data class GooglePayToken(val token: String, val googlePayData: GooglePayData?)
