package mf

/** How a site takes reservations: bay hours, or packages (which end with a buffer). */
enum class ReservationSystem { HOURLY, RESERVATION_PACKAGE }
