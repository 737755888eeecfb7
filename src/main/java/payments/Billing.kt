package payments

import java.io.Serializable

/** A card and its holder's billing details, sent to the server to be encrypted. */
data class BillingInfo(
    val firstName: String,
    val lastName: String,
    val postalCode: String,
    val cardNumber: String,
    val expirationMonth: String,
    val expirationYear: String,
    val securityCode: String,
    val merchantId: String?,
    val purchaseIdentifier: String?,
    val purchaseSignature: String?
)

/** A card holder's billing address. */
data class BillingAddress(
    val firstName: String,
    val lastName: String,
    val street: String,
    val city: String,
    val state: String,
    val zipCode: String,
    val email: String?,
    val countryCode: String
) : Serializable

/** The server's answer to encryptPayment: the card, encrypted. */
data class EncryptedPayment(val data: String)
