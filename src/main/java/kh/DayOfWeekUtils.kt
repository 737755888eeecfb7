package kh

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.threeten.bp.DayOfWeek

/** Day-of-week helpers. */
object DayOfWeekUtils {
    /** The app's [WeekDay] of [dayOfWeek]. */
    fun toWeekDay(dayOfWeek: DayOfWeek): WeekDay = WeekDay.values()[dayOfWeek.value - 1]

    /** [millis] written with the date [pattern], in the device's time zone. */
    fun formatDate(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}

/** A day of the week with its ISO number (1 = Monday), the numbering of the server's pricing days. */
enum class WeekDay(val isoNumber: Int) {
    MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6), SUNDAY(7)
}
