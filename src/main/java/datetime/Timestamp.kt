package datetime

/** A venue's local time ("V time"): its wall-clock fields as epoch millis in UTC. */
data class Timestamp(val millis: Long)
