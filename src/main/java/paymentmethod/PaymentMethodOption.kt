package paymentmethod

import androidx.annotation.DrawableRes
import creditcard.CreditCardPaymentProfile

/** A way to pay as the payment-method card shows it. */
sealed class PaymentMethodOption {
    data class CreditCard(@DrawableRes val drawableRes: Int, val last4: String, val paymentProfile: CreditCardPaymentProfile) : PaymentMethodOption()
}
