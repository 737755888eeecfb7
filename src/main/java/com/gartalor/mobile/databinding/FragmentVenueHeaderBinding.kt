/*
 * Binds the venue header fragment. bind finds the header container and the location, state, time,
 * coming-soon and walk-ins texts under the given root, then passes them by position to the
 * constructor.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentVenueHeaderBinding private constructor(
    private val rootView: View,
    val viewVenueHeader: View,
    val tvLocationName: TextView,
    val tvState: TextView,
    val tvTime: TextView,
    val tvComingSoon: TextView,
    val tvWalkinsWelcome: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * No cast is made, so any root type is accepted.
         */
        fun bind(view: View) = FragmentVenueHeaderBinding(
            view, view.findViewById(R.id.view_venue_header), view.findViewById(R.id.tv_location_name),
            view.findViewById(R.id.tv_state), view.findViewById(R.id.tv_time), view.findViewById(R.id.tv_coming_soon),
            view.findViewById(R.id.tv_walkins_welcome)
        )
    }
}
