/* Stand-in for Google Maps' GoogleMap (play-services-maps, not served here): the markers and camera its MapView draws. */
package com.google.android.gms.maps

import android.view.View
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor(private val view: View) {
    internal val markers = ArrayList<MarkerOptions>()
    internal var camera: CameraUpdate? = null

    /**
     * Returns nothing here, unlike the real map, which returns the Marker.
     */
    fun addMarker(options: MarkerOptions) {
        markers += options
        view.invalidate()
    }

    fun moveCamera(update: CameraUpdate) {
        camera = update
        view.invalidate()
    }
}
