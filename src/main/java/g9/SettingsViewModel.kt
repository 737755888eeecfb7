package g9

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import repository.AppSettingsRepository

/** The main screen's settings: the app's settings repository and the device's location. */
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    @JvmField val settingsRepository: AppSettingsRepository
) : ViewModel() {
    /** The device's last known location (asked once the location permission is granted). */
    @SuppressLint("MissingPermission")
    fun getLocation(): LiveData<Location?> {
        // The caller must hold location permission, or getLastKnownLocation throws a
        // SecurityException.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider's cached fix is read, once. The value is null when there is none,
        // and it never updates afterwards.
        return MutableLiveData(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
    }
}

/** The device's location as the main screen last learnt it. */
class LocationRepository : ViewModel() {
    /**
     * Null until the main screen sets it.
     */
    var location: Location? = null
}

/** The user view model of the main screen (nothing reads it). */
class UserViewModel : ViewModel()
