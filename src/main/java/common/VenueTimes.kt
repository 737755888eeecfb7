package common

import datetime.Timestamp
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/** The venue time as the guest reads it: "today at 6:30 PM", "tomorrow at ...", else "Sat, Dec 20 at ...". */
fun Timestamp.handleDateDiffVTime(locale: Locale): String {
    // The millis hold the venue's wall-clock fields in UTC. Reading them at UTC gives the venue's
    // own time.
    val time = Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC).toLocalDateTime()
    val day = when (time.toLocalDate()) {
        // Compared with the phone's today, not the venue's.
        LocalDate.now() -> "today"
        LocalDate.now().plusDays(1) -> "tomorrow"
        else -> time.format(DateTimeFormatter.ofPattern("EEE, MMM d", locale))
    }
    return day + " at " + time.format(DateTimeFormatter.ofPattern("h:mm a", locale))
}
