package model

import org.threeten.bp.LocalTime

/** The hours a walk-in party can play today: from when a bay is free to closing. */
data class TimeSlot(val startTime: LocalTime, val endTime: LocalTime)
