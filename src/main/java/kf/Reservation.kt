package kf

import java.io.Serializable

/** A booked reservation (extras "reservation" / "Reservation"). */
data class Reservation(val reservationId: String = "", val venueId: Int? = null) : Serializable
