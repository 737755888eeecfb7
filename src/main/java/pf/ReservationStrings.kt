package pf

import org.threeten.bp.LocalDate

/** The bay-count bucket of a party: one bay for 1 to 6 players, two bays for 7 to 12, a large group beyond. */
enum class ReservationType { OneBay, TwoBay, LargeGroup }

/** How a site describes one bucket of bookings, and how many days ahead it takes them (getReservationStrings). */
data class ReservationString(
    val reservationType: ReservationType? = null,
    val title: String = "",
    val description: String = "",
    val maxDaysOut: Int? = null,
    val days: List<Int>? = null
)

/** The reservation strings of a group of sites ([venues]: their ids). */
data class ReservationStringsGroup(val venues: List<Int> = emptyList(), val strings: List<ReservationString> = emptyList()) {
    /** The strings that apply on [date] (those limited to some ISO days of week only on those days). */
    fun reservationStringsForDate(date: LocalDate): List<ReservationString> =
        strings.filter { it.days == null || date.dayOfWeek.value in it.days }
}

data class ReservationStrings(val groups: List<ReservationStringsGroup> = emptyList())
