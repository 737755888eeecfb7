/*
 * Shows one day's name and opening times, picking that day's entry from the SiteInfo argument by
 * the preselected ISO day.
 */
package fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R

/** The venue's hours on one day: arguments "SiteInfo" and "PreselectedDay" (ISO day of week, 1 = Monday). */
class DayHoursFragment : Fragment(R.layout.fragment_day_hours) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val siteInfo = requireArguments().getSerializable("SiteInfo") as SiteInfo
        // The day must be 1 to 7, or dayName throws.
        val day = requireArguments().getInt("PreselectedDay")
        // A day with no entry leaves hours null, and hoursText shows that as closed.
        val hours = siteInfo.hours.find { it.day == day }
        view.findViewById<TextView>(R.id.tv_day_name).text = dayName(day)
        view.findViewById<TextView>(R.id.tv_day_times).text = hoursText(requireContext(), hours?.open, hours?.close)
    }
}
