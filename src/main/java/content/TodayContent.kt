package content

/**
 * What the Today widget shows for the saved site: its name, today's hours now ("Open until 11 PM") and, while it is
 * open, the wait and the groups on its waitlist.
 */
open class TodayContent(
    val siteName: String? = null,
    val hoursText: String? = null,
    val waitMinutes: Int? = null,
    val waitlistCount: Int? = null
)

/** The Today widget's content when the state could not be loaded. */
class MissingContent : TodayContent()

/** The Today widget's content when no site is saved. */
class NoSiteContent : TodayContent()
