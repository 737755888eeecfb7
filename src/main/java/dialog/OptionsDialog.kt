package dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** A dialog asking to confirm one option (by its key); the answer goes to a [Listener]. */
object OptionsDialog {
    interface Listener {
        fun onOptionSelected(key: Int)

        /**
         * Default no-ops, so listeners override only what they use. OptionsDialog never calls
         * onOptionCleared.
         */
        fun onDismissed() {}

        fun onOptionCleared(key: Int) {}
    }

    /** Shows [title] and [message] with the button [option] (which selects [key]) and Cancel. */
    fun show(activity: Activity, key: Int, title: String, message: String, option: String, listener: Listener) {
        // Dismiss fires after every outcome, so onDismissed also follows onOptionSelected.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(option) { _, _ -> listener.onOptionSelected(key) }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { listener.onDismissed() }
            .show()
    }
}
