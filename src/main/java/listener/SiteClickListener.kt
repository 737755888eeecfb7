package listener

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.view.activity.venue.VenueActivity

/** A tap on a site in [fragment]: [action] 1 opens the site's venue screen. */
class SiteClickListener(private val fragment: Fragment, private val action: Int, private val site: SiteInfo) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Every other action does nothing here.
        if (action != 1) return
        // requireContext throws if the fragment is no longer attached when the tap arrives.
        fragment.startActivity(Intent(fragment.requireContext(), VenueActivity::class.java).putExtra("site_id", site.siteId))
    }
}
