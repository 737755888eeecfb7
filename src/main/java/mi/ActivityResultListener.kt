package mi

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import hm.LocationHelper

/**
 * A location helper's launcher result by [action]: 2 is the return from the location settings, after which the
 * helper fetches the location for its stored callbacks again (failing if location is still turned off).
 */
class ActivityResultListener(private val action: Int, private val helper: LocationHelper) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Other actions ignore the result.
        if (action != 2) return
        // Without both stored callbacks there is no one to report to, so nothing is fetched.
        val onSuccess = helper.locationCallback ?: return
        val onFailure = helper.errorCallback ?: return
        helper.fetchLocation(onSuccess, onFailure) { onFailure(IllegalStateException("Location is turned off")) }
    }
}
