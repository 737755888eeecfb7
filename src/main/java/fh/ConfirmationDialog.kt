package fh

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.appcompat.app.AlertDialog
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.DialogDetails

/** A two-button dialog; the screen, when it is a [Listener], hears which button ended it, by request code. */
object ConfirmationDialog {
    /**
     * Called with the requestCode of the DialogDetails the dialog was shown with.
     */
    interface Listener {
        fun onDialogPositive(requestCode: Int)

        fun onDialogNegative(requestCode: Int)
    }

    /** A screen that hears the confirm button of an action dialog, by the dialog's type. */
    interface ConfirmListener {
        fun onActionConfirmed(type: Int)
    }

    /**
     * A plain AlertDialog, not a DialogFragment, so it is not restored when the activity is
     * recreated.
     */
    fun show(activity: Activity, details: DialogDetails) {
        // Only an activity that implements Listener hears the buttons; otherwise they just close
        // the dialog.
        val listener = activity as? Listener
        AlertDialog.Builder(activity)
            .apply { details.icon?.let(::setIcon) }
            .setTitle(details.header)
            .setMessage(details.message)
            .setPositiveButton(details.positiveText) { _, _ -> listener?.onDialogPositive(details.requestCode) }
            .setNegativeButton(R.string.confirmation_dialog_negative) { _, _ -> listener?.onDialogNegative(details.requestCode) }
            .show()
    }

    /** A dialog of [title] and [message] whose buttons run [onNegative] and [onPositive]. */
    fun show(fm: FragmentManager, title: String, message: String, negativeText: String, positiveText: String,
             onNegative: () -> Unit, onPositive: () -> Unit) = ActionDialog().apply {
        // Read only in onCreateDialog, so the title, texts and callbacks captured here are used
        // when the fragment creates its dialog.
        build = {
            it.setTitle(title).setMessage(message)
                .setNegativeButton(negativeText) { _, _ -> onNegative() }
                .setPositiveButton(positiveText) { _, _ -> onPositive() }
        }
    }.show(fm, title)

    /** [show] with [onPositive] on the positive button; the call's further display options are not used. */
    fun newInstance(fm: FragmentManager, title: String, message: String, negativeText: String, positiveText: String,
                    onNegative: (() -> Unit)?, onPositive: () -> Unit, vararg options: Any?) =
        show(fm, title, message, negativeText, positiveText, onNegative ?: {}, onPositive)

    /** A notice of [title] and [message] with a button that closes it (and a second one when [negativeText] is given). */
    fun showSimple(fm: FragmentManager, title: String, message: String, negativeText: String? = null, positiveText: String) =
        ActionDialog().apply {
            // Both buttons get null listeners. AlertDialog closes itself on any button press, so
            // nothing else runs.
            build = {
                it.setTitle(title).setMessage(message).setPositiveButton(positiveText, null)
                negativeText?.let { text -> it.setNegativeButton(text, null) }
            }
        }.show(fm, title)

    /** The dialog of [show] and [showSimple] (its actions are not kept when the screen is recreated). */
    class ActionDialog : DialogFragment() {
        // Must be set before the dialog is shown. The default does nothing to the builder.
        var build: (AlertDialog.Builder) -> Unit = {}

        // A fresh builder goes through build each time the dialog is created.
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext()).also(build).create()
    }
}
