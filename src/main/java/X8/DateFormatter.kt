package X8

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats a time in millis by a pattern, in the device's locale. */
object DateFormatter {
    /**
     * A new SimpleDateFormat on every call, because one instance must not be shared between
     * threads. The device's time zone applies.
     */
    @JvmStatic
    fun format(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}

/** Formats a date by a pattern in a given locale. */
object LocaleDateFormatter {
    /**
     * [locale] sets the names of months and days; the time zone is still the device's.
     */
    @JvmStatic
    fun format(date: Date, pattern: String, locale: Locale): String = SimpleDateFormat(pattern, locale).format(date)
}
