package requests

/** A gift card to add to the checkout session [sessionId]. */
data class AddGiftCardRequest(val sessionId: String?, val cardNumber: String, val pin: String)
