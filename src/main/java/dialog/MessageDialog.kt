package dialog

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/** A message with an OK button. */
object MessageDialog {
    fun show(fragment: Fragment, message: String) {
        AlertDialog.Builder(fragment.requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
