package fh

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.DialogDetails

/** A two-button dialog; the screen, when it is a [Listener], hears which button ended it, by request code. */
object ConfirmationDialog {
    interface Listener {
        fun onDialogPositive(requestCode: Int)

        fun onDialogNegative(requestCode: Int)
    }

    fun show(activity: Activity, details: DialogDetails) {
        val listener = activity as? Listener
        AlertDialog.Builder(activity)
            .apply { details.icon?.let(::setIcon) }
            .setTitle(details.header)
            .setMessage(details.message)
            .setPositiveButton(details.positiveText) { _, _ -> listener?.onDialogPositive(details.requestCode) }
            .setNegativeButton(R.string.confirmation_dialog_negative) { _, _ -> listener?.onDialogNegative(details.requestCode) }
            .show()
    }
}
