package paymentmethod

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.fragment.purchase.PaymentMethodFragment
import model.PaymentSelection
import model.Purchasable
import ai.PaymentMethod
import paymentstate.PaymentMethodState

/** Shows Google Pay only when offered; each edit link routes with its way to pay. */
class PaymentUiStateHandler(private val fragment: PaymentMethodFragment) : Observer<List<PaymentMethod>> {
    override fun onChanged(value: List<PaymentMethod>) {
        val view = fragment.requireView()
        view.findViewById<View>(R.id.tv_edit_google_pay).isVisible = PaymentMethod.GOOGLE_PAY in value
        view.findViewById<View>(R.id.tv_edit_credit_card).setOnClickListener { proceed(PaymentMethod.CREDIT_CARD) }
        view.findViewById<View>(R.id.tv_edit_google_pay).setOnClickListener { proceed(PaymentMethod.GOOGLE_PAY) }
    }

    private fun proceed(platform: PaymentMethod) {
        val card = fragment.viewModel.paymentMethodState.value
        val intent = fragment.requireActivity().intent
        fragment.proceedToPayment(PaymentMethodState(card, PaymentSelection(card?.paymentProfile, platform),
            intent.getSerializableExtra("purchasable") as Purchasable?,
            (intent.getSerializableExtra("SiteInfo") as SiteInfo?)?.siteId ?: -1), "Checkout")
    }
}

/** Shows the selected card. */
class PaymentMethodStateHandler(private val fragment: PaymentMethodFragment) : Observer<PaymentMethodOption.CreditCard?> {
    override fun onChanged(value: PaymentMethodOption.CreditCard?) {
        value ?: return
        fragment.requireView().findViewById<TextView>(R.id.tv_credit_card).apply {
            text = context.getString(R.string.credit_card_ending_in, value.last4)
            setCompoundDrawablesRelativeWithIntrinsicBounds(value.drawableRes, 0, 0, 0)
        }
    }
}
