package pk

import activity.LyftAvailabilityHandler
import android.content.Intent
import android.net.Uri
import android.view.View
import com.gartalor.base.data.model.settings.AppSettings
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationDetailsActivity
import fh.ConfirmationDialog
import fh.ErrorHandler
import kf.GroupMember
import kf.ReservationGroup
import kh.LiveDataPairObserver
import resource.Resource

/** Cancel: once confirmed, the server cancels the reservation and the screen closes. */
class CancelClick(private val activity: ReservationDetailsActivity, private val site: SiteInfo, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val reservation = activity.reservation ?: return
        ConfirmationDialog.show(activity.supportFragmentManager, activity.getString(R.string.cancel_reservation),
            activity.getString(R.string.cancel_reservation_message, site.name), activity.getString(R.string.no), activity.getString(R.string.yes), {}) {
            val cancel = activity.reservationViewModel.cancelReservation(reservation.reservationId)
            cancel.observe(activity, LiveDataPairObserver(cancel) { result ->
                if (result.status == Resource.Status.SUCCESS) activity.finish() else ErrorHandler.showError(result.error, activity)
            })
        }
    }
}

/** The Lyft button of the site, as the app settings allow. */
class LyftClick(private val activity: ReservationDetailsActivity, private val index: Int, private val site: SiteInfo) : (Resource<AppSettings>) -> Unit {
    override fun invoke(settings: Resource<AppSettings>) = LyftAvailabilityHandler(site, activity, activity).onChanged(settings)
}

/** Directions to the site in a maps app. */
class DirectionsClick(private val site: SiteInfo, private val index: Int, private val activity: ReservationDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(site.getFullAddress()))))
}

/** Invite: the holder shares an invitation to the group. */
class AddPlayersClick(private val activity: ReservationDetailsActivity, private val group: ReservationGroup?, private val site: SiteInfo, private val index: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.showAddPlayers(group ?: return, site, activity.getString(R.string.add_players_message, site.name, group.groupId))
    }
}

/** A confirmed removal: the server takes [member] off the group; the list shows the rest, or the screen closes for oneself. */
class RemoveMemberClick(private val activity: ReservationDetailsActivity, private val member: GroupMember?, private val site: SiteInfo?, private val isSelf: Boolean) :
    () -> Unit {
    override fun invoke() {
        val groupId = activity.reservationGroup?.groupId ?: return
        val removal = activity.reservationViewModel.removeGroupMember(groupId, member?.venusMemberId.orEmpty())
        removal.observe(activity, LiveDataPairObserver(removal) { result ->
            val group = result.data ?: return@LiveDataPairObserver ErrorHandler.showError(result.error, activity)
            if (isSelf) activity.finish() else activity.bindReservation(group, site ?: return@LiveDataPairObserver)
        })
    }
}

/** The reservation's group is in: the guest list shows it. */
class SiteLookupHandler(private val site: SiteInfo, private val activity: ReservationDetailsActivity, private val groupSiteId: String?) :
    (Resource<ReservationGroup>) -> Unit {
    override fun invoke(result: Resource<ReservationGroup>) {
        activity.binding.viewPlayersProgress.visibility = View.GONE
        activity.binding.viewPlayers.visibility = View.VISIBLE
        result.data?.let { activity.bindReservation(it, site) } ?: ErrorHandler.showError(result.error, activity)
    }
}

/** The time range of the booking shown: start and, if known, end in epoch millis. */
class TimeRangeSelection(val start: Long, val site: SiteInfo, val activity: ReservationDetailsActivity, val endTime: Long?)
