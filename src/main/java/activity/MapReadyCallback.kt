package activity

import com.gartalor.mobile.view.activity.venue.VenueLocationActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/** Puts the screen's site on the map: a marker with its name, the camera on it at street level. */
class MapReadyCallback(private val activity: VenueLocationActivity) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        // Read only when the map is ready, so siteInfo must be set before the map loads.
        val site = activity.siteInfo
        val position = LatLng(site.latitude, site.longitude)
        map.addMarker(MarkerOptions().position(position).title(site.name))
        // Zoom 14 is roughly street level; the camera jumps there without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14f))
    }
}
