/*
 * Binds the reservation venue header. bind casts the root to ViewGroup and finds the info icon,
 * the title and summary texts, the location and state, a ConstraintLayout Group, the date, time,
 * duration, players and bay texts, and the bottom divider.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

/**
 * groupVenue is a ConstraintLayout Group, so setting its visibility changes every view it
 * references at once.
 */
class FragmentReservationVenueHeaderBinding private constructor(
    private val rootView: ViewGroup,
    val ivInfo: ImageView,
    val tvMainTitle: TextView,
    val tvMainSummary: TextView,
    val tvLocationName: TextView,
    val tvState: TextView,
    val groupVenue: Group,
    val tvReservationDate: TextView,
    val tvTime: TextView,
    val tvDuration: TextView,
    val tvPlayers: TextView,
    val tvBay: TextView,
    val dividerBottom: View
) : ViewBinding {
    override fun getRoot(): ViewGroup = rootView

    companion object {
        /**
         * Throws ClassCastException if the root is not a ViewGroup.
         */
        fun bind(view: View) = FragmentReservationVenueHeaderBinding(
            view as ViewGroup, view.findViewById(R.id.iv_info), view.findViewById(R.id.tv_main_title),
            view.findViewById(R.id.tv_main_summary), view.findViewById(R.id.tv_location_name), view.findViewById(R.id.tv_state),
            view.findViewById(R.id.group_venue), view.findViewById(R.id.tv_reservation_date), view.findViewById(R.id.tv_time),
            view.findViewById(R.id.tv_duration), view.findViewById(R.id.tv_players), view.findViewById(R.id.tv_bay),
            view.findViewById(R.id.divider_bottom)
        )
    }
}
