package visitdetails

import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.data.network.result.account.MemberInfo
import ng.WaitListStatusResult
import org.threeten.bp.LocalDate
import java.io.Serializable

/** The member's visit today (getTodaysVisit): its site, the visit, and the member it is for. */
data class TodaysVisit(val site: SiteInfo = SiteInfo(), val visit: VisitDetails = VisitDetails(), val member: MemberInfo? = null)

/** Today's visit: the reservations (the first is the group's), the waitlist place and arrive-by time, the plans. */
data class VisitDetails(
    val siteId: Int = 0,
    val reservations: Reservations = Reservations(),
    val reservationGroup: VisitReservation? = null,
    val waitListStatus: WaitListStatus? = null,
    val waitListGroup: WaitListGroup? = null,
    val inBayDetails: InBayDetails? = null,
    val visitPlans: VisitPlans = VisitPlans()
)

/**
 * This mirrors the answer's nesting, and it defaults to an empty list when the field is absent.
 */
data class Reservations(val reservations: List<VisitReservation> = emptyList())

/** A reservation today: where, the day ("yyyy-MM-dd"), the arrival time ("HH:mm") and the players. */
data class VisitReservation(
    val reservationId: String = "",
    val siteId: Int = 0,
    val venueName: String = "",
    val day: String = "",
    val arrivalTime: String = "",
    val players: Int = 0
) : Serializable {
    /**
     * [day] is parsed on each read, so a blank or non-ISO day throws DateTimeParseException.
     */
    val date: LocalDate get() = LocalDate.parse(day)
}

data class WaitListStatus(val status: WaitListStatusResult? = null)

/** The waitlist the member is on: where, when to be there by ("h:mm a") and where that is. */
data class WaitListGroup(val venueName: String = "", val estimatedArriveByTime: String = "", val coordinates: Coordinates = Coordinates())

/**
 * 0.0, 0.0 is what remains when the answer has no coordinates.
 */
data class Coordinates(val latitude: Double = 0.0, val longitude: Double = 0.0)

data class InBayDetails(val isInBay: Boolean = false)

data class VisitPlans(val plans: List<VisitPlan> = emptyList())

/** A visit the member plans with others: its name, organizer and day ("yyyy-MM-dd"); inactive once dropped. */
data class VisitPlan(
    val planIdentifier: String = "",
    val name: String = "",
    val organizerId: String = "",
    val day: String = "",
    val isActive: Boolean = false
)
