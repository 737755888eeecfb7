/*
 * Binds the redeem bundle card. The name, credits and terms texts and the redeem button are found
 * from the root as the properties initialise, so bind only has to forward an inflated view.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentRedeemBundleBinding private constructor(private val rootView: View) : ViewBinding {
    val tvBundleName: TextView = rootView.findViewById(R.id.tv_bundle_name)
    val tvBundleCredits: TextView = rootView.findViewById(R.id.tv_bundle_credits)
    val tvBundleTerms: TextView = rootView.findViewById(R.id.tv_bundle_terms)
    val buttonRedeem: Button = rootView.findViewById(R.id.button_redeem)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentRedeemBundleBinding(view)
    }
}
