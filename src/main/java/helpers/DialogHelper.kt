package helpers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The app's permission prompts. */
object DialogHelper {
    /** Opens the app's system settings, where a refused permission can be given. */
    fun requestPermission(activity: Activity) {
        // The package URI opens this app's own details page, not the list of apps.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    /** Asks, in an action dialog of [type] (100: the location), before the system's permission prompt. */
    @JvmStatic
    fun showPermissionDialog(type: Int, activity: androidx.fragment.app.FragmentActivity) {
        val args = S8.ActionDialogArgs.create(type, activity, activity.getString(com.gartalor.mobile.R.string.location_prompt_message))
        // The tag lets the dialog be found again in the fragment manager.
        S8.ActionDialogFragment.newInstance(type, args, 1).show(activity.supportFragmentManager, "ActionDialogTag")
    }
}
