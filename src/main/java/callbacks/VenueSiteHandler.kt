/*
 * Handles a site lookup for VenueActivity and acts only when constructed with action 1. On success
 * it titles the header and builds one pager page per venue section. Otherwise it shows a dialog
 * whose OK button closes the activity.
 */
package callbacks

import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.venue.VenueActivity
import resource.Resource

/** VenueActivity's site result: [action] 1 shows the loaded site's sections as pages, or the error. */
class VenueSiteHandler(private val action: Int, private val activity: VenueActivity) : (Resource<SiteInfo>) -> Unit {
    override fun invoke(result: Resource<SiteInfo>) {
        // Any other action value ignores the result entirely, errors included.
        if (action != 1) return
        val site = result.data
        // A success with null data is treated as a failure, so the dialog falls back to the
        // generic message.
        if (result.status == Resource.Status.SUCCESS && site != null) {
            activity.findViewById<ArgosHeader>(R.id.header).setTitle(site.displayNameOrName())
            activity.findViewById<ViewPager2>(R.id.view_pager).adapter = VenueActivity.VenueFragmentAdapter(activity, site.sections)
        } else {
            AlertDialog.Builder(activity)
                .setMessage(result.error?.message ?: activity.getString(R.string.error_generic))
                .setPositiveButton(android.R.string.ok) { _, _ -> activity.finish() }
                .show()
        }
    }
}
