package availability

import org.threeten.bp.LocalDateTime
import java.io.Serializable

/** A bay time the guest picked: when it starts, how many minutes it lasts and its type (the bays it takes). */
data class AvailabilityTime(val date: LocalDateTime, val duration: Int, val type: Int = 1) : Serializable {
    companion object {
        /**
         * The intent extra key under which the picked time travels (Serializable).
         */
        const val AVAILABILITY_TIME = "AvailabilityTime"
    }
}
