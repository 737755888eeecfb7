package listeners

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.gartalor.mobile.R

/** The security code field's help icon: says where the code is on the card. */
class CvcHelpClickListener(private val id: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Built anew on each tap. OK has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.cvc_help_title)
            .setMessage(R.string.cvc_help_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
