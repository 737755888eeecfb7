package ik

import android.view.View
import com.gartalor.mobile.view.activity.reservation.ReservationVerifyPhoneActivity

/** The phone screen's buttons by [action]: 1 is "send code", which sends the typed number (none when empty) afresh. */
class ClickListener(private val action: Int, private val activity: ReservationVerifyPhoneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Every other action code does nothing.
        if (action != 1) return
        val phone = activity.binding.etPhone.text?.toString()?.trim()
        // The old error is cleared before sending, so only the new outcome shows.
        activity.binding.tilPhone.error = null
        // A blank field is sent as null, not as an empty number.
        ReservationVerifyPhoneActivity.sendVerificationCode(activity, phone?.takeIf { it.isNotEmpty() })
    }
}
