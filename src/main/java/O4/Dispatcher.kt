/*
 * Turns a deep link into the intent of the screen it opens, and returns null when the link opens
 * no screen.
 */
package O4

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.gartalor.mobile.view.activity.venue.VenueActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The screens deep links open: gartalor://venue/SITE_ID, the venue's screen. */
class Dispatcher @Inject constructor(@ApplicationContext private val context: Context) {
    /**
     * Only a "venue" host whose last path segment is a whole number opens a screen: venue/42 gives
     * site_id 42, while venue/abc, a missing segment or any other host gives null.
     */
    fun intentFor(link: Uri): Intent? = when (link.host) {
        "venue" -> link.lastPathSegment?.toIntOrNull()?.let { Intent(context, VenueActivity::class.java).putExtra("site_id", it) }
        else -> null
    }
}
