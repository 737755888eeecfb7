/*
 * Binds a screen made of a header, a progress overlay, the fl_waitlist frame and the
 * tv_no_waitlist text, each found once when bind runs.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ActivityJtwStatusBinding private constructor(
    private val rootView: View,
    val header: ArgosHeader,
    val progressLayout: View,
    val flWaitlist: FrameLayout,
    val tvNoWaitlist: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_jtw_status, null, false))

        /**
         * Arguments are matched to constructor parameters by position, so their order here must
         * follow the declaration.
         */
        fun bind(view: View) = ActivityJtwStatusBinding(view, view.findViewById(R.id.header), view.findViewById(R.id.progress_layout), view.findViewById(R.id.fl_waitlist), view.findViewById(R.id.tv_no_waitlist))
    }
}
