/*
 * Binds the payment method screen. inflate reads the select_payment_method layout, and bind looks
 * up each button, selection toggle and flipper, plus the payment icon and text, by id.
 */
package ki

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class SelectPaymentMethodBinding private constructor(
    private val rootView: View,
    val header: ArgosHeader,
    val buttonAddCreditCard: View,
    val buttonUpdateCreditCard: View,
    val buttonCreditCard: View,
    val buttonGooglePay: View,
    val buttonContinue: View,
    val ivCreditCardSelected: CompoundButton,
    val ivGooglePaySelected: CompoundButton,
    val viewFlipperCreditCard: ViewFlipper,
    val ivPaymentIcon: ImageView,
    val tvPaymentText: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.select_payment_method, null, false))

        /**
         * The lookups match the constructor's parameters by position, not by name, so a new view's
         * lookup must go at the same place as its parameter. ivPaymentIcon is the one id written
         * in camel case.
         */
        fun bind(view: View) = SelectPaymentMethodBinding(
            view, view.findViewById(R.id.header), view.findViewById(R.id.button_add_credit_card),
            view.findViewById(R.id.button_update_credit_card), view.findViewById(R.id.button_credit_card),
            view.findViewById(R.id.button_google_pay), view.findViewById(R.id.button_continue),
            view.findViewById(R.id.iv_credit_card_selected), view.findViewById(R.id.iv_google_pay_selected),
            view.findViewById(R.id.view_flipper_credit_card), view.findViewById(R.id.ivPaymentIcon),
            view.findViewById(R.id.tv_payment_text)
        )
    }
}
