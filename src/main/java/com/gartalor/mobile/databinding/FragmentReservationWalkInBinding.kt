/*
 * Binds the walk-in reservation card, whose root must be a ConstraintLayout. All eleven child
 * references are property initialisers, resolved from the root in declaration order when bind
 * builds the object. They are the chevron, the hours and pricing text, the start, end and
 * preferred time texts, a ViewFlipper, the title view, two buttons, a white background view and
 * the dotted time line.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentReservationWalkInBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    val ivChevron: ImageView = rootView.findViewById(R.id.iv_chevron)
    val tvViewHoursPricing: TextView = rootView.findViewById(R.id.tv_view_hours_pricing)
    val tvStartWalkinTime: TextView = rootView.findViewById(R.id.tv_start_walkin_time)
    val tvEndWalkinTime: TextView = rootView.findViewById(R.id.tv_end_walkin_time)
    val tvPreferredTime: TextView = rootView.findViewById(R.id.tv_preferred_time)
    val viewFlipper: ViewFlipper = rootView.findViewById(R.id.view_flipper)
    val ivWalkInTitle: View = rootView.findViewById(R.id.iv_walk_in_title)
    val buttonJoinTheWaitList: Button = rootView.findViewById(R.id.button_join_the_wait_list)
    val buttonWalkInsWelcome: Button = rootView.findViewById(R.id.button_walk_ins_welcome)
    val viewBgWhite: View = rootView.findViewById(R.id.view_bg_white)
    val timeDottedLine: View = rootView.findViewById(R.id.time_dotted_line)

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * The cast fails with ClassCastException for any other root type.
         */
        fun bind(view: View) = FragmentReservationWalkInBinding(view as ConstraintLayout)
    }
}
