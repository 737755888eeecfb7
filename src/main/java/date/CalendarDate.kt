package date

import java.io.Serializable
import org.threeten.bp.LocalDate

/** A calendar day (extra "selectedDate" of the packages screen). */
data class CalendarDate(val date: LocalDate) : Serializable {
    fun isAfter(other: CalendarDate) = date.isAfter(other.date)

    fun isEqual(other: CalendarDate) = date.isEqual(other.date)

    companion object {
        // Today in the phone's default zone, not the site's.
        fun now(): CalendarDate = CalendarDate(LocalDate.now())
    }
}
