package z8

import kf.Reservation

/** The member's reservations on a day (getReservations). */
data class ReservationsResponse(val reservations: List<Reservation> = emptyList())
