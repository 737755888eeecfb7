package activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.gartalor.base.data.model.venue.SiteInfo

/** Opens driving directions to [site] in the user's maps app (or the browser). */
class DirectionsClickListener(private val site: SiteInfo, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        // api=1 is required by this maps URL form; the destination is "lat,lng", e.g.
        // "47.6,-122.3".
        val uri = Uri.parse("https://www.google.com/maps/dir/").buildUpon()
            .appendQueryParameter("api", "1")
            .appendQueryParameter("destination", "${site.latitude},${site.longitude}")
            .build()
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
