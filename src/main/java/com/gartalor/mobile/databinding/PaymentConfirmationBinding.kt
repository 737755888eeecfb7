/*
 * Binds the payment confirmation screen. inflate builds the tree with no parent and passes it
 * straight to the private constructor. The reload card container, four balance texts, a Lottie
 * check mark and two buttons are then resolved as properties.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.gartalor.mobile.R

class PaymentConfirmationBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    class CheckMark(val animationView: LottieAnimationView)

    val llReloadCard: View = rootView.findViewById(R.id.ll_reload_card)
    val tvOldBalance: TextView = rootView.findViewById(R.id.tv_old_balance)
    val tvReloadAmount: TextView = rootView.findViewById(R.id.tv_reload_amount)
    val tvBonus: TextView = rootView.findViewById(R.id.tv_bonus)
    val tvNewBalance: TextView = rootView.findViewById(R.id.tv_new_balance)
    /**
     * The animation is reached as checkMark.animationView.
     */
    val checkMark = CheckMark(rootView.findViewById(R.id.animation_view))
    val buttonContinue: View = rootView.findViewById(R.id.button_continue)
    val buttonViewReceipt: View = rootView.findViewById(R.id.button_view_receipt)

    companion object {
        /**
         * There is no bind, so this binding can only be created by inflating a new view.
         */
        fun inflate(inflater: LayoutInflater) = PaymentConfirmationBinding(inflater.inflate(R.layout.payment_confirmation, null, false))
    }
}
