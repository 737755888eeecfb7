/*
 * Holds one reservation's party size, time slot and site for the booking screens. Private setters
 * mean only prepare and loadSiteInfo change them. configure and configureGroup build an
 * AvailabilityTime and go through prepare, while the two LiveData fields are never written here.
 */
package booking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import availability.AvailabilityTime
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.view.activity.reservation.SiteLoadedAction
import org.threeten.bp.LocalDateTime
import pk.TimeRangeSelection

/** The reservation being booked: how many players, the picked time and the site. */
class ReservationDetailsViewModel : ViewModel() {
    var players = 0
        private set
    var availabilityTime: AvailabilityTime? = null
        private set
    var siteInfo: SiteInfo? = null
        private set

    fun prepare(players: Int, availabilityTime: AvailabilityTime, siteInfo: SiteInfo) {
        this.players = players
        this.availabilityTime = availabilityTime
        this.siteInfo = siteInfo
    }

    /** A booking being viewed: its time range and the site once loaded. */
    val selectedTimeRange = MutableLiveData<TimeRangeSelection>()
    val siteLoadedAction = MutableLiveData<SiteLoadedAction>()

    fun loadSiteInfo(siteInfo: SiteInfo) {
        this.siteInfo = siteInfo
    }

    /**
     * Wraps start and minutes into an AvailabilityTime, e.g. 18:00 with 60 gives a one-hour slot,
     * then replaces all three fields.
     */
    fun configure(siteInfo: SiteInfo, start: LocalDateTime, minutes: Int, players: Int) =
        prepare(players, AvailabilityTime(start, minutes), siteInfo)

    /**
     * Keeps the current slot's duration: a 90-minute slot moved to 19:00 stays 90 minutes. With no
     * slot yet the duration becomes 0.
     */
    fun configureGroup(siteInfo: SiteInfo, start: LocalDateTime, players: Int) =
        configure(siteInfo, start, availabilityTime?.duration ?: 0, players)
}
