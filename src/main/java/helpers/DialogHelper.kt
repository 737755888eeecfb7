package helpers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The app's permission prompts. */
object DialogHelper {
    /** Opens the app's system settings, where a refused permission can be given. */
    fun requestPermission(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
