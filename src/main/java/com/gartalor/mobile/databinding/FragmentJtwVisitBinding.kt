/*
 * Binds the join-the-waitlist visit card. bind finds a ViewFlipper of buttons, a wait-time frame,
 * the title and message texts, and the enabled and disabled join buttons on a view that is already
 * inflated.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentJtwVisitBinding private constructor(
    private val rootView: View,
    val vfButtons: ViewFlipper,
    val flWaitTime: FrameLayout,
    val tvJtwTitle: TextView,
    val tvJtwMessage: TextView,
    val buttonJoinWaitlist: Button,
    val buttonJoinWaitlistDisabled: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Arguments follow the constructor's parameter order.
         */
        fun bind(view: View) = FragmentJtwVisitBinding(view, view.findViewById(R.id.vf_buttons), view.findViewById(R.id.fl_wait_time), view.findViewById(R.id.tv_jtw_title), view.findViewById(R.id.tv_jtw_message), view.findViewById(R.id.button_join_waitlist), view.findViewById(R.id.button_join_waitlist_disabled))
    }
}
