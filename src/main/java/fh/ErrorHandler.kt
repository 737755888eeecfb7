package fh

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.gartalor.mobile.R
import errors.CheckError

/** Shows errors as a dialog with one button. */
object ErrorHandler {
    /**
     * Unset fields fall back to the defaults in dialog.
     */
    class Options {
        /** The dismiss button's label. */
        var button: String? = null
    }

    /** Shows [error]'s message (or a general one). */
    fun showError(error: CheckError?, activity: Activity) = dialog(activity, error?.message, Options())

    /** Shows [message] (or the general one). */
    fun showMessage(activity: Activity, message: String?) = dialog(activity, message, Options())

    /** Shows the general error message, with the [configure]d options. */
    fun show(activity: Activity, configure: Options.() -> Unit) {
        // The message is always the generic one; configure only changes the options.
        dialog(activity, null, Options().apply(configure))
    }

    /**
     * A null message shows the generic error text, and a null label shows the system OK. The
     * button only closes the dialog.
     */
    private fun dialog(activity: Activity, message: String?, options: Options) {
        AlertDialog.Builder(activity)
            .setMessage(message ?: activity.getString(R.string.error_generic))
            .setPositiveButton(options.button ?: activity.getString(android.R.string.ok), null)
            .show()
    }
}
