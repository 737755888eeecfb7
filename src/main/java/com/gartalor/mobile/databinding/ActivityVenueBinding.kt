/*
 * Binds the venue screen. inflate builds the activity_venue tree with no parent, and bind finds
 * the header, the top tracer view and the ViewPager2.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ActivityVenueBinding private constructor(
    private val rootView: View,
    val header: ArgosHeader,
    val ivTopTracer: View,
    val viewPager: ViewPager2
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_venue, null, false))

        /**
         * The ViewPager2 shows no pages until an adapter is set on it.
         */
        fun bind(view: View) = ActivityVenueBinding(
            view, view.findViewById(R.id.header), view.findViewById(R.id.iv_top_tracer), view.findViewById(R.id.view_pager)
        )
    }
}
