package kf

import org.threeten.bp.LocalDateTime
import java.io.Serializable

/**
 * A booked reservation (extras "reservation" / "Reservation"): its site, start at the site ([start],
 * "yyyy-MM-ddTHH:mm", and [dateTimeInterval] in epoch millis), minutes, most guests and its group, if any.
 */
data class Reservation(
    val reservationId: String = "",
    val venueId: Int? = null,
    val start: String? = null,
    val durationMinutes: Int = 0,
    val maxGuests: Int = 0,
    val dateTimeInterval: Long = 0,
    val groupId: String? = null,
) : Serializable {
    /**
     * Parsed as an ISO date-time on every read; a null start gives null, and a malformed one
     * throws.
     */
    val dateTime: LocalDateTime? get() = start?.let(LocalDateTime::parse)
    val date get() = dateTime?.toLocalDate()
}
