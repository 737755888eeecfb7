package activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import com.gartalor.base.data.model.settings.AppSettings
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import resource.Resource

/**
 * The app settings on the venue location screen ([activity]) of a Lyft site: the Lyft button stays only when the
 * settings enable Lyft, and then books a Lyft ride to [site] (the Lyft app, or its web page) from [context].
 */
class LyftAvailabilityHandler(private val site: SiteInfo, private val activity: Activity, private val context: Context) :
    Observer<Resource<AppSettings>> {
    override fun onChanged(value: Resource<AppSettings>) {
        val button = activity.findViewById<View>(R.id.button_lyft)
        // Only an explicit true shows the button; missing or failed settings hide it.
        button.visibility = if (value.data?.lyftEnabled == true) View.VISIBLE else View.GONE
        // The listener is replaced on every settings update, so it always uses the current site.
        // It is set even while the button is hidden.
        button.setOnClickListener {
            // appendQueryParameter encodes the brackets, e.g. destination%5Blatitude%5D=47.6.
            val uri = Uri.parse("https://lyft.com/ride").buildUpon()
                .appendQueryParameter("id", "lyft")
                .appendQueryParameter("destination[latitude]", site.latitude.toString())
                .appendQueryParameter("destination[longitude]", site.longitude.toString())
                .build()
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}
