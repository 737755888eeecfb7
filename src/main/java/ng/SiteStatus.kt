package ng

/** A change to a site's waitlist: the party taken off it. */
data class SiteStatus(val siteId: Int = 0, val partyId: String = "", val removed: Boolean = false)
