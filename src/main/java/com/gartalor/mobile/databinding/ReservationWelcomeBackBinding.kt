package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ReservationWelcomeBackBinding private constructor(
    private val rootView: View,
    val tvWelcomeName: TextView,
    val tvMembershipSince: TextView,
    val buttonNotMe: View,
    val buttonContinue: View,
    val progressLayout: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with no parent; the caller attaches the root.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.reservation_welcome_back, null, false))

        /**
         * Argument order follows the constructor; a missing id throws here rather than on first
         * use.
         */
        fun bind(view: View) = ReservationWelcomeBackBinding(
            view, view.findViewById(R.id.tv_welcome_name), view.findViewById(R.id.tv_membership_since),
            view.findViewById(R.id.button_not_me), view.findViewById(R.id.button_continue), view.findViewById(R.id.progress_layout)
        )
    }
}
