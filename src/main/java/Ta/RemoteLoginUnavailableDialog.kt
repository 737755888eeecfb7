/*
 * Shows a one-button alert with the remote-login-unavailable text.
 */
package Ta

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.gartalor.mobile.R

/** Says the remote (in-bay) login is not available now. */
class RemoteLoginUnavailableDialog : DialogFragment() {
    /**
     * The OK button has no listener, so tapping it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(R.string.remote_login_unavailable)
        .setPositiveButton(android.R.string.ok, null)
        .create()
}
