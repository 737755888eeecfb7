package datetime

import java.io.Serializable

/** A time of day (extra "time"). */
data class TimeOfDay(val hour: Int, val minute: Int) : Serializable
