package datetime

import java.io.Serializable

/** A time of day (extra "time"): the hour and minute a guest would like to play. */
data class TimeOfDay(val hour: Int, val minute: Int) : Serializable
