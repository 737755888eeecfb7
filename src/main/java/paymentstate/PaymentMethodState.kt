package paymentstate

import model.PaymentSelection
import model.Purchasable
import paymentmethod.PaymentMethodOption

/** What the payment-method card routes with: the card shown, the way to pay picked, what is bought and where. */
data class PaymentMethodState(
    val creditCardUIState: PaymentMethodOption.CreditCard?,
    val state: PaymentSelection,
    val purchasable: Purchasable?,
    val siteId: Int
)
