package booking

import androidx.lifecycle.ViewModel
import availability.AvailabilityTime
import com.gartalor.base.data.model.venue.SiteInfo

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
}
