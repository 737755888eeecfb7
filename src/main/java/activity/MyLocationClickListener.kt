package activity

import android.view.View
import com.gartalor.mobile.databinding.ActivityVenueLocationBinding
import com.gartalor.mobile.view.activity.venue.VenueLocationActivity

/** The "my location" button: the drive time from the current location, asking for the location permission first. */
class MyLocationClickListener(
    private val binding: ActivityVenueLocationBinding,
    private val activity: VenueLocationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Every click goes through the permission check, even when permission was already given.
        activity.checkLocationPermission(true)
    }
}
