/*
 * Runs when the site lookup for a waitlist ends, with success or error, and sets up the status
 * activity's header and waitlist panel.
 */
package tk

import androidx.fragment.app.commitNow
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.visit.jtw.JtwStatusActivity
import com.gartalor.mobile.view.fragment.visit.jtw.OnWaitListFragment
import fc.hideProgress
import resource.Resource
import ng.WaitListStatusResult

/** The status screen once the waitlist's site has loaded: its name in the header and the waitlist panel with [status]. */
class VenueResultHandler(private val activity: JtwStatusActivity, private val status: WaitListStatusResult) : (Resource<SiteInfo>) -> Unit {
    override fun invoke(result: Resource<SiteInfo>) {
        activity.binding.progressLayout.hideProgress(false)
        activity.binding.header.setOnLeftIconClickListener { activity.navigateBack() }
        // If the result has no data, as on error, the title falls back to the site name carried in
        // the waitlist status.
        activity.binding.header.setTitle(activity.getString(R.string.waitlist_at, result.data?.displayNameOrName() ?: status.siteName))
        val panel = OnWaitListFragment()
        // commitNow replaces the panel synchronously, so it is attached before the status is
        // handed to it on the next line.
        activity.supportFragmentManager.commitNow { replace(R.id.fl_waitlist, panel) }
        panel.observeWaitListStatus(status)
    }
}
