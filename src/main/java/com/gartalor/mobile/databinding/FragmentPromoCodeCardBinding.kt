/*
 * Binds the promo code card, whose root must be a ViewAnimator. Its two states are grouped into
 * small holder classes: Enter holds the click area, and Applied holds the offer title and the
 * remove text.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentPromoCodeCardBinding private constructor(private val rootView: ViewAnimator) : ViewBinding {
    override fun getRoot(): ViewAnimator = rootView

    class Enter(val clickView: View)
    class Applied(val tvOfferTitle: TextView, val tvRemove: TextView)

    val enterPromoCodeFragment = Enter(rootView.findViewById(R.id.click_view))
    val promoCodeAppliedFragment = Applied(rootView.findViewById(R.id.tv_offer_title), rootView.findViewById(R.id.tv_remove))

    companion object {
        /**
         * The cast throws ClassCastException for any other root type.
         */
        fun bind(view: View) = FragmentPromoCodeCardBinding(view as ViewAnimator)
    }
}
