package hm

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * Gets the device's current location for a screen through the system's LocationManager: the newest last-known fix
 * of the enabled providers, or else the next fix. When location is turned off, it asks the user to turn it on (the
 * system's location settings, opened through the screen's launcher); the subclass retries when they come back.
 */
open class LocationHelper(private val activity: ComponentActivity) {
    var isActive = false
    var locationCallback: ((Location) -> Unit)? = null
    var errorCallback: ((Exception) -> Unit)? = null

    /** Needs a granted location permission; a missing one ends in [onFailure]. */
    @SuppressLint("MissingPermission")
    fun fetchLocation(onSuccess: (Location) -> Unit, onFailure: (Exception) -> Unit, launch: (IntentSenderRequest) -> Unit) {
        val manager = activity.getSystemService(LocationManager::class.java)
        if (!LocationManagerCompat.isLocationEnabled(manager)) {
            // The intent is fixed and nothing fills it in, so an immutable PendingIntent is
            // enough.
            val settings = PendingIntent.getActivity(
                activity, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE
            )
            // No location is reported on this call; the result of the settings screen goes back to
            // the screen's launcher.
            launch(IntentSenderRequest.Builder(settings).build())
            return
        }
        try {
            val providers = manager.getProviders(true)
            // Providers without a fix are skipped; the newest fix by time across all enabled
            // providers wins.
            val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) {
                onSuccess(last)
                return
            }
            // GPS is preferred, then any enabled provider; with none enabled, onFailure is called.
            val provider = providers.firstOrNull { it == LocationManager.GPS_PROVIDER } ?: providers.firstOrNull()
                ?: return onFailure(IllegalStateException("No location provider is turned on"))
            // With no cancellation signal, the request cannot be cancelled; the callback runs on
            // the main thread.
            LocationManagerCompat.getCurrentLocation(manager, provider, null, ContextCompat.getMainExecutor(activity)) {
                // A null result means no fix was found, which is reported as a failure.
                if (it != null) onSuccess(it) else onFailure(IllegalStateException("No location available"))
            }
        } catch (e: SecurityException) {
            // A location permission that is not granted throws SecurityException from these calls.
            onFailure(e)
        }
    }

    companion object {
        /** Asks for the device location (request code 104, the location dialog's). */
        fun requestLocation(activity: android.app.Activity, request: android.location.LocationRequest?) =
            androidx.core.app.ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), 104)
    }
}
