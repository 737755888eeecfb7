package pk

import androidx.appcompat.app.AlertDialog
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationWelcomeBackActivity
import errors.CheckError
import fc.setLoading
import kf.ReservationQuery
import kh.Resource
import ye.ReservationOption
import yj.ReservationTime

/**
 * The reservation options are in: the site's option that takes the query's players books the chosen time and the
 * screen goes on with it; without one the guest picks another time on the availability screen. An error is shown.
 */
class ReservationOptionsCallback(
    private val siteInfo: SiteInfo,
    private val query: ReservationQuery,
    private val selectedTime: ReservationTime,
    private val activity: ReservationWelcomeBackActivity
) : (Resource<List<ReservationOption>, CheckError>) -> Unit {
    override fun invoke(result: Resource<List<ReservationOption>, CheckError>) {
        // The spinner stops on every outcome, before the error dialog or the navigation, so
        // neither path leaves it running.
        activity.binding.progressLayout.setLoading(false)
        val options = result.data
        // A success that carries no data is handled as a failure.
        if (result.status != resource.Resource.Status.SUCCESS || options == null) {
            AlertDialog.Builder(activity)
                .setMessage(result.error?.message ?: activity.getString(R.string.error_generic))
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }
        // The first option for this site whose player range holds the party size wins, both ends
        // included; for 4 players an option of 2..4 matches.
        val option = options.firstOrNull { it.siteId == siteInfo.siteId && query.players in it.minPlayers..it.maxPlayers }
        if (option == null) {
            activity.openAvailability(null)
        } else {
            activity.navigateAfterSelection(
                selectedTime.copy(optionName = option.name, bundleOfferEligible = option.bundleOfferEligible)
            )
        }
    }
}
