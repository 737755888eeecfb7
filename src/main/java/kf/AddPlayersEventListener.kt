package kf

import com.gartalor.base.data.model.venue.SiteInfo

/** Adding players to [group] at [site]: the invitation [message] to share. */
class AddPlayersEventListener(val group: ReservationGroup, val site: SiteInfo, val message: String)
