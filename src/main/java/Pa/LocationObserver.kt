package Pa

import android.location.Location
import androidx.lifecycle.Observer
import com.gartalor.mobile.ui.activity.MainActivity

/** The device's location, kept in the main screen's location holder. */
class LocationObserver(private val kind: Int, private val activity: MainActivity) : Observer<Location?> {
    override fun onChanged(value: Location?) {
        // A null location is stored too, replacing the last known one.
        activity.locationRepository.location = value
    }
}
