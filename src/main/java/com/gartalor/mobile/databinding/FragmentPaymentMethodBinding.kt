/*
 * Binds the payment method fragment, exposing only the two edit texts, tvEditCreditCard and
 * tvEditGooglePay, which are looked up under the root given to bind.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentPaymentMethodBinding private constructor(private val rootView: View, val tvEditCreditCard: TextView, val tvEditGooglePay: TextView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentPaymentMethodBinding(view, view.findViewById(R.id.tv_edit_credit_card), view.findViewById(R.id.tv_edit_google_pay))
    }
}
