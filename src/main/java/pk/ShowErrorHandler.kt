package pk

import androidx.lifecycle.Observer
import com.gartalor.mobile.view.activity.reservation.ReservationVerifyPhoneActivity

/** Shows the phone screen's input error under its phone number field. */
class ShowErrorHandler(private val activity: ReservationVerifyPhoneActivity) : Observer<String> {
    override fun onChanged(value: String) {
        // Each new value replaces whatever error the field showed before.
        activity.binding.tilPhone.error = value
    }
}
