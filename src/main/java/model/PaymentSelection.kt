package model

import creditcard.CreditCardPaymentProfile
import ai.PaymentMethod

/** The way to pay the member has selected. */
data class PaymentSelection(val creditCardPaymentProfile: CreditCardPaymentProfile?, val paymentPlatform: PaymentMethod?)
