package fh

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.gartalor.mobile.R
import errors.CheckError

/** Shows a server error to the user. */
object ErrorHandler {
    fun showError(error: CheckError?, activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(error?.message ?: activity.getString(R.string.error_generic))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
