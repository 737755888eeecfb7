package suggestedtimes

import availability.AvailabilityTime
import org.threeten.bp.LocalDateTime

/** The bay times a site has free for a party on a day (getAvailability). */
data class SuggestedTimesList(val times: List<SuggestedTime> = emptyList())

/** One free time: its start ("yyyy-MM-ddTHH:mm"), minutes and type (the bays it takes). */
data class SuggestedTime(val start: String = "", val duration: Int = 0, val type: Int = 1) {
    /**
     * Parses an ISO local date-time. A start in any other form throws DateTimeParseException.
     */
    fun toAvailabilityTime() = AvailabilityTime(LocalDateTime.parse(start), duration, type)
}
