/*
 * Shows a popup whose header, body, button text and Cancel flag travel in the argument bundle, so
 * a recreated dialog is rebuilt from the same values.
 */
package fh

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A popup with a header, an HTML body and a button that closes it (and a Cancel button unless hidden). */
class PopupDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("header"))
            .setMessage(Html.fromHtml(args.getString("body").orEmpty(), Html.FROM_HTML_MODE_LEGACY))
            .setPositiveButton(args.getString("primaryText"), null)
            .apply { if (!args.getBoolean("hideSecondaryButton")) setNegativeButton(android.R.string.cancel, null) }
            .create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, header: String, body: String, primaryText: String, hideSecondaryButton: Boolean) {
            PopupDialog().apply {
                // These keys must match the ones onCreateDialog reads.
                arguments = bundleOf("header" to header, "body" to body, "primaryText" to primaryText, "hideSecondaryButton" to hideSecondaryButton)
            }.show(fragmentManager, "PopupDialog")
        }
    }
}
