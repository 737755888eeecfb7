/*
 * show() puts the title, message and button text into the fragment's arguments. onCreateDialog
 * builds the dialog from those arguments, so the system can re-create it from them. The single
 * button only closes the dialog.
 */
package dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A titled message with one button. */
class MessageDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = requireArguments().let {
        AlertDialog.Builder(requireContext()).setTitle(it.getString("title")).setMessage(it.getString("message"))
            .setPositiveButton(it.getString("button"), null).create()
    }

    companion object {
        /**
         * Shown under the tag "message".
         */
        fun show(fragmentManager: FragmentManager, title: String, message: String, positiveButtonText: String) =
            MessageDialogFragment().apply { arguments = bundleOf("title" to title, "message" to message, "button" to positiveButtonText) }
                .show(fragmentManager, "message")
    }
}
