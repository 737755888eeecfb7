/*
 * Shows the drive-time result by flipping the ETA area to one of two children.
 */
package activity

import android.widget.TextView
import android.widget.ViewFlipper
import com.gartalor.base.data.model.visits.VisitEta
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.venue.VenueLocationActivity
import resource.Resource

/** The drive-time result on the venue location screen: the ETA area shows it (child 1), or "unavailable" (child 2). */
class VisitObserver(private val activity: VenueLocationActivity) : (Resource<VisitEta>) -> Unit {
    override fun invoke(result: Resource<VisitEta>) {
        val container = activity.findViewById<ViewFlipper>(R.id.eta_container)
        val eta = result.data
        // Only a success that carries data shows the ETA; an error, a pending status or a missing
        // body all show child 2.
        if (result.status == Resource.Status.SUCCESS && eta != null) {
            // The venue_eta string takes the minutes first, then the distance in miles.
            activity.findViewById<TextView>(R.id.tv_eta).text =
                activity.getString(R.string.venue_eta, eta.minutes, eta.distanceMiles)
            container.displayedChild = 1
        } else {
            container.displayedChild = 2
        }
    }
}
