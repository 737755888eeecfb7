package model

import creditcard.CreditCardPaymentProfile
import payment.PaymentPlatform

/** The way to pay the member has selected. */
data class PaymentSelection(val creditCardPaymentProfile: CreditCardPaymentProfile?, val paymentPlatform: PaymentPlatform?) {
    fun paymentPlatform() = paymentPlatform
}
