package kh

import org.threeten.bp.DayOfWeek

/** Day-of-week helpers. */
object DayOfWeekUtils {
    /** The app's [WeekDay] of [dayOfWeek]. */
    fun toWeekDay(dayOfWeek: DayOfWeek): WeekDay = WeekDay.values()[dayOfWeek.value - 1]
}

/** A day of the week with its ISO number (1 = Monday), the numbering of the server's pricing days. */
enum class WeekDay(val isoNumber: Int) {
    /**
     * The order must follow the ISO numbers: toWeekDay indexes values() by value - 1, so Monday is
     * index 0.
     */
    MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6), SUNDAY(7)
}
