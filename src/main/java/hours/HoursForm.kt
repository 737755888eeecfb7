package hours

import android.content.Context
import androidx.annotation.ColorRes
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit
import visit.HoursDisplayMode
import java.util.Locale

/**
 * Whether a site is open now in its own time zone and when that changes ("Open until 11 PM", "Closed · Opens at
 * 10 AM"), from its weekly hours and, on a holiday, that day's holiday hours.
 */
class HoursForm private constructor(
    private val open: Boolean,
    private val now: LocalDateTime,
    /** When the site closes (open) or next opens (closed); null when it has no hours in the coming week. */
    private val change: LocalDateTime?,
    val holidayHours: UpcomingHolidayHours?
) {
    /**
     * With no change in the coming week there is no message, and getFullMessage must not be
     * called.
     */
    val hasMessage: Boolean get() = change != null

    fun isOpen(): Boolean = open

    /** Minutes from now until the site opens or closes, when that is today; 0 when it does not change today. */
    fun minutesUntilChangeToday(): Long =
        change?.takeIf { it.toLocalDate() == now.toLocalDate() }?.let { ChronoUnit.MINUTES.between(now, it) } ?: 0

    @ColorRes
    fun textColor(): Int = if (open) R.color.hours_status_open else R.color.hours_status_closed

    fun getPrefix(context: Context, mode: HoursDisplayMode): String =
        context.getString(if (open) R.string.hours_status_open else R.string.hours_status_closed)

    fun getFullMessage(context: Context, mode: HoursDisplayMode): String {
        val prefix = getPrefix(context, mode)
        // Only valid when hasMessage is true; a null change throws here.
        val at = change!!
        // A whole hour drops the minutes: 23:00 reads "11 PM", 22:30 reads "10:30 PM".
        val time = at.format(if (at.minute == 0) HOUR else HOUR_MINUTE)
        return when {
            open -> context.getString(R.string.hours_open_until, prefix, time)
            // When closed, the message names today, tomorrow, or the weekday for later in the
            // week.
            at.toLocalDate() == now.toLocalDate() -> context.getString(R.string.hours_closed_opens_at, prefix, time)
            at.toLocalDate() == now.toLocalDate().plusDays(1) ->
                context.getString(R.string.hours_closed_opens_tomorrow, prefix, time)
            else -> context.getString(
                R.string.hours_closed_opens_on, prefix, at.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.US), time
            )
        }
    }

    companion object {
        /**
         * Locale.US keeps AM/PM and weekday names in English whatever the device language.
         */
        private val HOUR = DateTimeFormatter.ofPattern("h a", Locale.US)
        private val HOUR_MINUTE = DateTimeFormatter.ofPattern("h:mm a", Locale.US)

        /** The form of [siteInfo] now. */
        fun buildNormalHoursForm(siteInfo: SiteInfo, mode: HoursDisplayMode): HoursForm {
            // The site's wall clock, not the device's, so spans and messages use the site's zone.
            val now = LocalDateTime.now(siteInfo.zoneId)
            // Opening spans from yesterday (it may run past midnight) to a week ahead; a close at or before the
            // opening time is on the next day ("09:00" to "00:00").
            val spans = (-1L..7L).mapNotNull { days ->
                val date = now.toLocalDate().plusDays(days)
                // Hour strings are parsed as ISO times ("HH:mm"); a malformed one throws.
                hoursOn(siteInfo, date)?.let { (open, close) ->
                    val start = date.atTime(LocalTime.parse(open))
                    // Open 09:00 and close 00:00 ends at midnight the next day; equal open and
                    // close times make 24 hours.
                    val end = date.atTime(LocalTime.parse(close)).let { if (it <= start) it.plusDays(1) else it }
                    start to end
                }
            }
            // Spans run in date order from yesterday, so yesterday's 20:00 to 02:00 still counts
            // as open at 01:00.
            val current = spans.firstOrNull { (start, end) -> now >= start && now < end }
            // Null unless holiday hours lie ahead.
            val holidays = siteInfo.holidayHoursFromToday.takeIf { it.isNotEmpty() }?.let { UpcomingHolidayHours(siteInfo) }
            // When open, change is the current span's end; when closed, it is the next span's
            // start, or null if none starts within the week.
            return HoursForm(
                current != null, now, current?.second ?: spans.firstOrNull { it.first > now }?.first, holidays
            )
        }

        /** Opening and closing time on [date]: its holiday hours if it is a holiday (none: closed), else the weekday's. */
        private fun hoursOn(siteInfo: SiteInfo, date: LocalDate): Pair<String, String>? {
            // A holiday entry replaces the weekday even without times, and then means closed all
            // day; dates compare as ISO "yyyy-MM-dd".
            siteInfo.holidayHours.firstOrNull { it.date == date.toString() }?.let { holiday ->
                return if (holiday.open != null && holiday.close != null) holiday.open to holiday.close else null
            }
            // Matched by ISO day number (1 is Monday, 7 is Sunday); no entry for the day means
            // closed.
            return siteInfo.hours.firstOrNull { it.day == date.dayOfWeek.value }?.let { it.open to it.close }
        }
    }
}
