package tracking

/** Where an event happened: the screen a module is on. */
enum class TrackingContext { Venue, Reservation }
