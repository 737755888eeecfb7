package responses

import com.gartalor.base.data.model.venue.SiteInfo

/** A site's wait now: whether it is open, the wait in minutes and the groups on its waitlist (none while closed). */
data class WaitTimeResponse(val site: SiteInfo, val open: Boolean, val waitMinutes: Int?, val waitlistCount: Int?)
