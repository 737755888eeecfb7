/*
 * Shows a support dialog with the phone number and email from resources. Call opens the dialer
 * with the number filled in (ACTION_DIAL places no call). Email opens a mail app addressed through
 * a mailto ACTION_SENDTO. Close only dismisses.
 */
package zg

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.gartalor.mobile.R

/** The contact-support prompt: call or email the support team. */
object ContactDialogs {
    fun showContactDialog(activity: Activity) {
        val phone = activity.getString(R.string.support_phone)
        val email = activity.getString(R.string.support_email)
        // The dialog is bound to the activity passed in, so it must be called while that activity
        // is alive.
        AlertDialog.Builder(activity)
            .setTitle(R.string.contact_us_title)
            .setMessage(activity.getString(R.string.contact_dialog_message, phone, email))
            .setPositiveButton(R.string.contact_call) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }
            .setNeutralButton(R.string.contact_email) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
            }
            .setNegativeButton(R.string.contact_close, null)
            .show()
    }
}
