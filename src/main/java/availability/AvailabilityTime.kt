package availability

import org.threeten.bp.LocalDateTime
import java.io.Serializable

/** A bay time the guest picked: when it starts and how many minutes it lasts. */
data class AvailabilityTime(val date: LocalDateTime, val duration: Int) : Serializable {
    companion object {
        const val AVAILABILITY_TIME = "AvailabilityTime"
    }
}
