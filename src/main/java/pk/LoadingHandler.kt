package pk

import androidx.lifecycle.Observer
import com.gartalor.mobile.view.activity.reservation.ReservationVerifyPhoneActivity
import extensions.setVisible

/** Shows the phone screen's progress layer while it is loading. */
class LoadingHandler(private val activity: ReservationVerifyPhoneActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        activity.binding.progressLayout.root.setVisible(value)
    }
}
