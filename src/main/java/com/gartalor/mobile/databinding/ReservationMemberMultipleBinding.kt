package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ReservationMemberMultipleBinding private constructor(
    private val rootView: View,
    val ivBack: View,
    val tvSuccess: TextView,
    val tvExplanation: TextView,
    val buttonNext: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with no parent, so the root's layout params are not applied until a caller
         * attaches it.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.reservation_member_multiple, null, false))

        /**
         * An id missing from the layout yields null, and the non-null constructor parameters then
         * throw here.
         */
        fun bind(view: View) = ReservationMemberMultipleBinding(
            view, view.findViewById(R.id.iv_back), view.findViewById(R.id.tv_success),
            view.findViewById(R.id.tv_explanation), view.findViewById(R.id.button_next)
        )
    }
}
