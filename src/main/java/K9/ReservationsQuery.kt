package K9

import h8.QueryRequest

/** A query of the member's reservations. */
class ReservationsQuery(endpoint: String, authenticated: Boolean) : QueryRequest(endpoint, authenticated)
