/*
 * Binds the reservation availability screen, whose root is treated as a ViewGroup. inflate creates
 * the tree, and bind casts the root and then finds the back button, the content frames, the
 * reserve card, the selection text, two ViewFlippers and the progress subtree.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ActivityReservationsAvailabilityBinding private constructor(
    private val rootView: ViewGroup,
    val ivBack: View,
    val flContent: FrameLayout,
    val cardButtonReserve: View,
    val tvCurrentSelection: TextView,
    val flContentBlock: View,
    val rvDatesBlock: View,
    val vfButtonReserve: ViewFlipper,
    val vfDates: ViewFlipper,
    val progressLayout: ProgressBinding
) : ViewBinding {
    /**
     * The narrower return type lets callers add or remove children on the root without a cast.
     */
    override fun getRoot(): ViewGroup = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_reservations_availability, null, false))

        /**
         * The cast throws ClassCastException if the layout's root element is not a ViewGroup.
         */
        fun bind(view: View) = ActivityReservationsAvailabilityBinding(
            view as ViewGroup, view.findViewById(R.id.iv_back), view.findViewById(R.id.fl_content),
            view.findViewById(R.id.card_button_reserve), view.findViewById(R.id.tv_current_selection),
            view.findViewById(R.id.fl_content_block), view.findViewById(R.id.rv_dates_block),
            view.findViewById(R.id.vf_button_reserve), view.findViewById(R.id.vf_dates),
            ProgressBinding.bind(view.findViewById(R.id.progress_layout))
        )
    }
}
