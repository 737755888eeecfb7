package screen

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import hours.UpcomingHolidayHours
import java.io.Serializable

/** A tap on the holiday-hours star in [fragment]: opens the site's hours screen, which lists its holiday hours. */
class HolidayHoursClickListener(private val holidayHours: UpcomingHolidayHours, private val fragment: Fragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // By name while VenueHoursActivity.kt is kept out of the build (build-staging.txt)
        val intent = Intent().setClassName(fragment.requireContext(), "com.gartalor.mobile.view.activity.venue.VenueHoursActivity")
        fragment.startActivity(intent.putExtra("SiteInfo", holidayHours.site as Serializable))
    }
}
