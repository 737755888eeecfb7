package fragments

import android.content.Context
import com.gartalor.mobile.R
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle
import java.util.Locale

/**
 * Locale.US keeps AM/PM in English on any device; for example 22:30 becomes 10:30 PM. Open and
 * close times must be ISO local times such as 09:00, or LocalTime.parse throws.
 */
private val timeFormat = DateTimeFormatter.ofPattern("h:mm a", Locale.US)

/** "10:00 AM – 11:00 PM" from "HH:mm" times; "Closed" without them. */
internal fun hoursText(context: Context, open: String?, close: String?): String =
    if (open.isNullOrEmpty() || close.isNullOrEmpty()) context.getString(R.string.hours_closed)
    else context.getString(
        R.string.hours_open_close, LocalTime.parse(open).format(timeFormat), LocalTime.parse(close).format(timeFormat)
    )

/** The full name of an ISO day of week (1 = Monday). */
internal fun dayName(day: Int): String = DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.getDefault())
