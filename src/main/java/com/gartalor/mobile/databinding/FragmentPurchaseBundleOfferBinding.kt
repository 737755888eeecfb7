/*
 * Binds the purchase bundle offer. The offer name and details texts and the add and no-thanks
 * buttons are property initialisers, looked up once from the root when bind creates the binding.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentPurchaseBundleOfferBinding private constructor(private val rootView: View) : ViewBinding {
    val tvOfferName: TextView = rootView.findViewById(R.id.tv_offer_name)
    val tvOfferDetails: TextView = rootView.findViewById(R.id.tv_offer_details)
    val buttonAddBundle: Button = rootView.findViewById(R.id.button_add_bundle)
    val buttonNoThanks: Button = rootView.findViewById(R.id.button_no_thanks)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentPurchaseBundleOfferBinding(view)
    }
}
