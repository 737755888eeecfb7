package pk

import android.view.View
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationWelcomeBackActivity
import dialog.RequestDialog

/**
 * The welcome-back screen's buttons by [action]: 0 is "Not me", which offers to contact support (request 109; the
 * screen hears the answer as a RequestDialog listener).
 */
class WelcomeBackClickListener(private val action: Int, private val activity: ReservationWelcomeBackActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action != 0) return
        // 109 is how the screen's RequestDialog listener tells this request's answer apart, so
        // both places must use the same code.
        RequestDialog.show(
            activity, 109, activity.getString(R.string.contact_support_header),
            activity.getString(R.string.contact_support_message), activity.getString(R.string.contact)
        )
    }
}
