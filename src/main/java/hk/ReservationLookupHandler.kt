package hk

import android.view.View
import com.gartalor.mobile.view.activity.reservation.ReservationDetailsActivity
import fh.ErrorHandler
import kf.Reservation
import resource.Resource

/** The reservation looked up by id: the details screen shows it with its site; an error is shown. */
class ReservationLookupHandler(private val activity: ReservationDetailsActivity, private val index: Int) : (Resource<Reservation>) -> Unit {
    override fun invoke(result: Resource<Reservation>) {
        // Hidden first, so the progress goes away on success and on error alike.
        activity.binding.progressLayout.visibility = View.GONE
        // With no data, the error is shown and the activity's reservation stays as it was.
        val reservation = result.data ?: return ErrorHandler.showError(result.error, activity)
        activity.reservation = reservation
        activity.loadVenues(reservation.venueId)
    }
}
