/*
 * Binds the venue hours screen. inflate creates the unattached tree from activity_venue_hours, and
 * bind collects the header, the venue name text, two frame containers and the hours RecyclerView.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ActivityVenueHoursBinding private constructor(
    private val rootView: View,
    val header: ArgosHeader,
    val tvVenue: TextView,
    val flTimes: FrameLayout,
    val flHours: FrameLayout,
    val rvHours: RecyclerView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_venue_hours, null, false))

        /**
         * No layout manager is set on rvHours here, unlike the food screen binding. The caller or
         * the layout XML must supply one before items can show.
         */
        fun bind(view: View) = ActivityVenueHoursBinding(
            view, view.findViewById(R.id.header), view.findViewById(R.id.tv_venue), view.findViewById(R.id.fl_times),
            view.findViewById(R.id.fl_hours), view.findViewById(R.id.rv_hours)
        )
    }
}
