package date

import org.threeten.bp.LocalDate
import java.io.Serializable

/** A calendar day (extra "selectedDate"). */
data class CalendarDate(val year: Int, val month: Int, val day: Int) : Serializable {
    companion object {
        fun now(): CalendarDate = LocalDate.now().let { CalendarDate(it.year, it.monthValue, it.dayOfMonth) }
    }
}
