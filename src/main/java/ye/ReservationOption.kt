package ye

/**
 * A kind of booking a site offers (getReservationOptions): its name, the players it takes and whether a bundle offer
 * goes with it.
 */
data class ReservationOption(
    val siteId: Int = 0,
    val name: String = "",
    val minPlayers: Int = 1,
    val maxPlayers: Int = 1,
    val bundleOfferEligible: Boolean = false
)

/** The server's answer to getReservationOptions: every site's options. */
data class ReservationOptions(val options: List<ReservationOption> = emptyList())
