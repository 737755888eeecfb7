/*
 * Formats times as twelve-hour text with AM/PM, in the given locale or the device's default.
 */
package util

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/** [time] as "6:30 PM". */
fun formatTo12HrWithAmPm(locale: Locale, time: LocalDateTime): String = time.format(DateTimeFormatter.ofPattern("h:mm a", locale))

/**
 * Reads the default locale afresh on each call.
 */
object TimeFormatUtils {
    /** [time] as "6:30 PM". */
    fun format(time: org.threeten.bp.LocalTime): String = time.format(DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault()))
}
