package screen

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.gartalor.mobile.view.activity.venue.VenueHoursActivity
import hours.UpcomingHolidayHours
import java.io.Serializable

/** A tap on the holiday-hours star in [fragment]: opens the site's hours screen, which lists its holiday hours. */
class HolidayHoursClickListener(private val holidayHours: UpcomingHolidayHours, private val fragment: Fragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The cast selects the Serializable putExtra overload. It throws if the site is not
        // Serializable.
        fragment.startActivity(Intent(fragment.requireContext(), VenueHoursActivity::class.java).putExtra("SiteInfo", holidayHours.site as Serializable))
    }
}
