package requests

import h8.QueryRequest

/** Today's widget state of a site: its hours now, the wait and the waitlist. */
class TodayWidgetRequest(siteId: Int) : QueryRequest("getTodaysWidgetState", true) {
    /**
     * The site id is fixed at construction, so one request serves one site.
     */
    init {
        addParam("siteId", siteId)
    }
}
