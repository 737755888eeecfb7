package dialog

import androidx.fragment.app.Fragment
import fh.ErrorHandler

/** A message with an OK button (the app's one message dialog, [ErrorHandler.showMessage]). */
object MessageDialog {
    /**
     * requireActivity throws when the fragment is not attached.
     */
    fun show(fragment: Fragment, message: String) = ErrorHandler.showMessage(fragment.requireActivity(), message)
}
