package base

import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationSuccessActivity
import resource.Resource

/** The venue of the booking, fetched afresh: its name heads the booking-confirmed screen. */
class VenueObserver(private val activity: ReservationSuccessActivity) : (Resource<SiteInfo>) -> Unit {
    override fun invoke(result: Resource<SiteInfo>) {
        // Without data (loading or error), the title is left as it is.
        result.data?.let { activity.findViewById<ArgosHeader>(R.id.header).setTitle(it.displayName ?: it.name) }
    }
}
