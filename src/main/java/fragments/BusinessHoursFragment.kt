/*
 * Builds the venue's weekly hours list from the SiteInfo argument by inflating one row per hours
 * entry, using the shared day-name and hours-text helpers.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R

/** The venue's weekly hours, one row a day (argument "SiteInfo"). */
class BusinessHoursFragment : Fragment(R.layout.fragment_business_hours) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val siteInfo = requireArguments().getSerializable("SiteInfo") as SiteInfo
        val rows = view.findViewById<LinearLayout>(R.id.ll_business_hours)
        // Sorting by ISO day puts Monday first, and a day with no entry gets no row.
        siteInfo.hours.sortedBy { it.day }.forEach { hours ->
            val row = LayoutInflater.from(view.context).inflate(R.layout.item_business_hours, rows, false)
            row.findViewById<TextView>(R.id.tv_hours_day).text = dayName(hours.day)
            row.findViewById<TextView>(R.id.tv_hours_time).text = hoursText(view.context, hours.open, hours.close)
            // Each row was inflated without attaching, so it is added here in sorted order.
            rows.addView(row)
        }
    }
}
