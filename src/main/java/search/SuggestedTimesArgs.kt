package search

import org.threeten.bp.LocalDate

/** What to suggest bay times for: a site, a day and the party size. */
data class SuggestedTimesArgs(val siteId: Int, val date: LocalDate, val players: Int)
