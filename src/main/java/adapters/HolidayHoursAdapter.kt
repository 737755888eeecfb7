/*
 * Lists holiday hours beneath one header row. Position 0 is the header and position n shows
 * holidays[n - 1], so the count is one more than the list. The layout id doubles as the view type,
 * which lets onCreateViewHolder inflate it directly.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.base.data.model.venue.HolidayHours
import com.gartalor.mobile.R
import fragments.hoursText
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/** The venue's holiday hours under a "Holiday hours" header: name, date and times (or Closed) of each. */
class HolidayHoursAdapter(private val holidays: List<HolidayHours>) : RecyclerView.Adapter<HolidayHoursAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = holidays.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) R.layout.item_holiday_hours_header else R.layout.item_holiday_hours

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The header layout has no data to bind, so binding stops there.
        if (position == 0) return
        val holiday = holidays[position - 1]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_holiday_name).text = holiday.name
        // holiday.date must be ISO-8601 (yyyy-MM-dd) or LocalDate.parse throws
        // DateTimeParseException; it is shown in the default locale's full localized date style.
        view.findViewById<TextView>(R.id.tv_holiday_date).text =
            LocalDate.parse(holiday.date).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))
        view.findViewById<TextView>(R.id.tv_holiday_time).text = hoursText(view.context, holiday.open, holiday.close)
    }
}
