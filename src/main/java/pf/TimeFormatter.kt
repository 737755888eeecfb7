package pf

import availability.AvailabilityTime
import com.gartalor.base.data.model.venue.SiteInfo
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

/** Describes a picked availability time ("Sat, Jul 4 at 6:00 PM"). */
object TimeFormatter {
    private val day = DateTimeFormatter.ofPattern("EEE, MMM d 'at' h:mm a", Locale.US)
    private val clock = DateTimeFormatter.ofPattern("h:mm a", Locale.US)

    /** The start of [time]; platinum members, who are shown no duration, see its end too. */
    fun getTimeDescription(isPlatinum: Boolean, time: AvailabilityTime, site: SiteInfo): String =
        time.date.format(day) + if (isPlatinum) " - " + time.date.plusMinutes(time.duration.toLong()).format(clock) else ""

    /** Whether the duration reads as whole hours. */
    fun showDuration(time: AvailabilityTime, site: SiteInfo): Boolean = time.duration > 0 && time.duration % 60 == 0
}
