package creditcard

import model.PaymentProfile
import payments.BillingAddress

/** A card to pay with: the saved card, or one just entered (its encrypted data, address, and whether to keep it). */
data class CreditCardPaymentProfile(
    val paymentProfile: PaymentProfile?,
    val encryptedString: String? = null,
    val address: BillingAddress? = null,
    val saveCard: Boolean = true
)
