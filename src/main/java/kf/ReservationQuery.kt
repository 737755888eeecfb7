package kf

/** What the guest asks to book: a site and the number of players. */
data class ReservationQuery(val siteId: Int, val players: Int)
