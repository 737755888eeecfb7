package pk

import com.gartalor.base.data.network.result.account.UserOffersResult
import com.gartalor.mobile.view.activity.reservation.ReservationWelcomeBackActivity
import fc.setLoading
import resource.Resource

/** The welcome-back screen waits for the member's offers (or their error): then its buttons start working. */
class UserOffersCallback(private val activity: ReservationWelcomeBackActivity) : (Resource<UserOffersResult>) -> Unit {
    /**
     * The result is ignored: on success or error alike, loading stops and the buttons are set up.
     */
    override fun invoke(result: Resource<UserOffersResult>) {
        activity.binding.progressLayout.setLoading(false)
        activity.setupButtons()
    }
}
