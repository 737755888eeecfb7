package listeners

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.venue.VenueLocationActivity
import dialog.RequestDialog
import kh.LiveDataPairObserver
import resource.Resource

/**
 * The venue location screen's buttons by [action]: 2 is "notify me", which asks the server to tell the member when
 * the coming-soon site opens and then says so, offering the venue page (RequestDialog.VENUE_REQUEST_CODE).
 */
class ViewClickListener(private val activity: VenueLocationActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only the notify-me action is handled; every other action does nothing.
        if (action != 2) return
        val site = activity.siteInfo
        val notice = activity.upcomingVisitViewModel.notifyWhenOpen(site.siteId)
        // Each tap sends a new request and adds a new observer to that request's LiveData.
        notice.observe(activity, LiveDataPairObserver(notice) { result ->
            if (result.status == Resource.Status.SUCCESS) {
                RequestDialog.show(
                    activity, RequestDialog.VENUE_REQUEST_CODE, site.name,
                    activity.getString(R.string.notify_me_done, site.name), activity.getString(R.string.notify_me_view_venue)
                )
            } else {
                // Any other status shows the error's message if there is one, otherwise a generic
                // one.
                AlertDialog.Builder(activity)
                    .setMessage(result.error?.message ?: activity.getString(R.string.error_generic))
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        })
    }
}
