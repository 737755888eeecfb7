package dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R

/**
 * The app's dialogs that ask the user about one request, known by its request code: a message with an action
 * button and a cancel button. The screen, when it is a [Listener], hears which of the two ended the dialog.
 */
object RequestDialog {
    /** Call the screen's site (its "SiteInfo" extra); the screen opens it with showDialog(PHONE_REQUEST_CODE). */
    const val PHONE_REQUEST_CODE = 103

    /** Its action opens the venue page. */
    const val VENUE_REQUEST_CODE = 105

    /**
     * Both callbacks get the request code, so one screen can tell its dialogs apart.
     */
    interface Listener {
        fun onDialogDismissed(requestCode: Int)

        fun onDialogAction(requestCode: Int)
    }

    /** The dialog for [requestCode] that a screen opens with showDialog(Int), or null when there is none. */
    fun create(activity: Activity, requestCode: Int): Dialog? {
        // Only the phone dialog is built from a code. Every other code, VENUE_REQUEST_CODE
        // included, gives null.
        if (requestCode != PHONE_REQUEST_CODE) return null
        // With no site extra, there is no dialog.
        val site = activity.intent.getSerializableExtra("SiteInfo") as? SiteInfo ?: return null
        return build(
            activity, requestCode, site.displayNameOrName(),
            activity.getString(R.string.phone_dialog_message, site.displayNameOrName(), site.formattedNumber),
            activity.getString(R.string.phone_dialog_call)
        ) { activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + site.phone))) }
    }

    /** Shows the dialog of [requestCode] with [title], [message] and the [actionText] button. */
    fun show(activity: Activity, requestCode: Int, title: String, message: String, actionText: String) {
        // The action button does nothing by itself. The screen acts in onDialogAction.
        build(activity, requestCode, title, message, actionText) {}.show()
    }

    private fun build(
        activity: Activity,
        requestCode: Int,
        title: String,
        message: String,
        actionText: String,
        action: () -> Unit
    ): Dialog {
        // A screen that is not a Listener gets no callbacks.
        val listener = activity as? Listener
        // The cancel button and a cancel by back or outside touch both report onDialogDismissed.
        // Only the action button reports onDialogAction.
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(actionText) { _, _ ->
                action()
                // Runs after the action, so the screen hears of it once the dial has been started.
                listener?.onDialogAction(requestCode)
            }
            .setNegativeButton(R.string.request_dialog_cancel) { _, _ -> listener?.onDialogDismissed(requestCode) }
            .setOnCancelListener { listener?.onDialogDismissed(requestCode) }
            .create()
    }
}
