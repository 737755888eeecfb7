/*
 * Binds the venue location screen around a Google Maps MapView. inflate builds the unattached
 * tree. bind then finds the header, the map, the venue name, address and phone texts, a
 * coming-soon label, two ViewFlippers and the action buttons.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R
import com.google.android.gms.maps.MapView

/**
 * MapView does not drive its own lifecycle. The owner must forward lifecycle calls such as
 * onCreate and onResume to mapView for the map to draw.
 */
class ActivityVenueLocationBinding private constructor(
    private val rootView: View,
    val header: ArgosHeader,
    val mapView: MapView,
    val tvVenueName: TextView,
    val tvVenueAddress: TextView,
    val tvPhone: TextView,
    val tvComingSoon: TextView,
    val etaContainer: ViewFlipper,
    val buttonMyLocation: View,
    val viewFlipper: ViewFlipper,
    val buttonDirections: View,
    val buttonLyft: View,
    val buttonNotifyMe: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_venue_location, null, false))

        /**
         * The lookups are listed in the same order as the constructor parameters they fill.
         */
        fun bind(view: View) = ActivityVenueLocationBinding(
            view,
            view.findViewById(R.id.header),
            view.findViewById(R.id.map_view),
            view.findViewById(R.id.tv_venue_name),
            view.findViewById(R.id.tv_venue_address),
            view.findViewById(R.id.tv_phone),
            view.findViewById(R.id.tv_coming_soon),
            view.findViewById(R.id.eta_container),
            view.findViewById(R.id.button_my_location),
            view.findViewById(R.id.view_flipper),
            view.findViewById(R.id.button_directions),
            view.findViewById(R.id.button_lyft),
            view.findViewById(R.id.button_notify_me)
        )
    }
}
