/*
 * Binds the checkout screen: totals and discount rows, gift card controls, a custom-amount field
 * and a flipper of pay buttons, plus the payment-method row, which is reached through two nested
 * bindings. Every lookup runs once, while the outer binding is constructed, and the nested
 * bindings search only inside their own subtree.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ActivityCheckoutBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    /**
     * Returns the view with this id, typed as whatever the property declares, so each property
     * line needs only the id.
     */
    private fun <T : View> v(id: Int): T = rootView.findViewById(id)

    val viewContent: ViewGroup = v(R.id.view_content)
    /**
     * Wraps the view_payments subtree; its binding in turn wraps payment_method inside it, so
     * checkout code reaches the payment icon as viewPayments.paymentMethod.ivPaymentIcon.
     */
    val viewPayments = ViewCheckoutPaymentsBinding(v(R.id.view_payments))
    val progressLayout: View = v(R.id.progress_layout)
    val viewSubtotalTaxDiscount: View = v(R.id.view_subtotal_tax_discount)
    val viewTotal: View = v(R.id.view_total)
    val viewFinalTotal: View = v(R.id.view_final_total)
    val viewReloadCardDiscount: View = v(R.id.view_reload_card_discount)
    val viewDiscount: View = v(R.id.view_discount)
    val viewTotalAmountDue: View = v(R.id.view_total_amount_due)
    val buttonAddGiftCard: View = v(R.id.button_add_gift_card)
    val giftcardLayout: View = v(R.id.giftcard_layout)
    val tvTax: TextView = v(R.id.tv_tax)
    val tvSubtotal: TextView = v(R.id.tv_subtotal)
    val tvTotal: TextView = v(R.id.tv_total)
    val tvFinalTotal: TextView = v(R.id.tv_final_total)
    val tvReloadCardDiscountText: TextView = v(R.id.tv_reload_card_discount_text)
    val tvReloadCardDiscount: TextView = v(R.id.tv_reload_card_discount)
    val tvReloadCardSubtotalText: TextView = v(R.id.tv_reload_card_subtotal_text)
    val tvReloadCardSubtotal: TextView = v(R.id.tv_reload_card_subtotal)
    val tvSubtotalText: TextView = v(R.id.tv_subtotal_text)
    val tvGiftCardMessage: TextView = v(R.id.tv_gift_card_message)
    val tvGiftCard: TextView = v(R.id.tv_gift_card)
    val tvTotalAmountDue: TextView = v(R.id.tv_total_amount_due)
    val switchGiftCard: CompoundButton = v(R.id.switch_gift_card)
    val vfPayNowButtons: ViewFlipper = v(R.id.vf_pay_now_buttons)
    val buttonPay: View = v(R.id.button_pay)
    val buttonGooglePay: View = v(R.id.button_google_pay)
    val etCustomAmount: EditText = v(R.id.et_custom_amount)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityCheckoutBinding(inflater.inflate(R.layout.activity_checkout, null, false))
    }
}

/**
 * Binds the payments section from the view it is given; lookups start at that view, not at the
 * checkout root.
 */
class ViewCheckoutPaymentsBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    val paymentMethod = ViewPaymentMethodBinding(rootView.findViewById(R.id.payment_method))
}

/**
 * Binds the payment-method row: its icon, its text and a progress view, found among the
 * descendants of the given row view.
 */
class ViewPaymentMethodBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    val ivPaymentIcon: ImageView = rootView.findViewById(R.id.ivPaymentIcon)
    val tvPaymentText: TextView = rootView.findViewById(R.id.tv_payment_text)
    val viewPaymentMethodProgress: View = rootView.findViewById(R.id.view_payment_method_progress)
}
