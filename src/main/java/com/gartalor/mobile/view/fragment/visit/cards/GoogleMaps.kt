/*
 * Builds an ACTION_VIEW intent for the maps directions URL, with api=1 and the destination given
 * as "latitude,longitude", for example "40.5,-74.1".
 */
package com.gartalor.mobile.view.fragment.visit.cards

import android.content.Intent
import android.net.Uri
import visitdetails.Coordinates

/** Directions to [coordinates] in the maps app (or the browser). */
class GoogleMaps(private val coordinates: Coordinates) {
    fun intent(): Intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://www.google.com/maps/dir/").buildUpon()
            .appendQueryParameter("api", "1")
            .appendQueryParameter("destination", "${coordinates.latitude},${coordinates.longitude}")
            .build()
    )
}
