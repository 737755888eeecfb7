package reservation

import com.gartalor.base.data.model.venue.SiteInfo
import model.TimeSlot
import org.threeten.bp.LocalTime
import tracking.TrackingContext
import waittime.WaitTimeResult

/** The walk-in cards, in the order the module's flipper shows them. */
enum class WalkInState { WalkInsWelcome, WalkInEstimate, JTW, Error }

/**
 * A site and its wait answer, kept together so the module gets both at once.
 */
data class CombinedWalkIn(val site: SiteInfo, val checkInInfo: WaitTimeResult)

/** The walk-in window today, the guest's chosen time and the module's site. */
data class WalkInForm(
    val timeSlot: TimeSlot?,
    val preferredTime: LocalTime?,
    val isEndTimeExcluded: Boolean,
    val isExpanded: Boolean,
    val site: SiteInfo,
    val trackingContext: TrackingContext,
)
