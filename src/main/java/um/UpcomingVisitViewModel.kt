package um

import a8.ApiClient
import account.AccountRepository
import androidx.lifecycle.map
import visit.VisitRepository
import visitdetails.VisitDetails
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.gartalor.base.data.model.venue.OpeningNotice
import com.gartalor.base.data.model.visits.VisitEta
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** A visit to come to a site: the drive time there from a location, and a notice when a coming-soon site opens. */
class UpcomingVisitViewModel @Inject constructor(
    private val apiClient: ApiClient,
    private val accountRepository: AccountRepository,
    private val visitRepository: VisitRepository
) : ViewModel() {
    /** What the member noted on each visit plan, by plan id (shown on the plan's row). */
    class Storage {
        /**
         * Insertion-ordered, so plans iterate in the order they were first noted.
         */
        val map = LinkedHashMap<String, String>()
    }

    val storage = Storage()

    /** The member's visit today, at the chosen site unless the member waits or has a reservation elsewhere. */
    fun getUpcomingVisit(): LiveData<Resource<VisitDetails>> =
        visitRepository.getTodaysVisit(accountRepository.cachedSiteId ?: accountRepository.defaultSiteId()).toResource()
            .map { Resource(it.status, it.data?.visit, it.error) }

    /**
     * Sends the location's coordinates without authentication. Each call sends a new request and
     * returns a new LiveData.
     */
    fun visits(siteId: Int, location: Location): LiveData<Resource<VisitEta>> =
        apiClient.execute(
            QueryRequest("getVisitEta", false).apply {
                addParam("siteId", siteId)
                addParam("latitude", location.latitude)
                addParam("longitude", location.longitude)
            },
            VisitEta::class.java, false
        ).toResource()

    /**
     * Each call sends its own request. Repeated calls for the same site are not merged.
     */
    fun notifyWhenOpen(siteId: Int): LiveData<Resource<OpeningNotice>> =
        apiClient.execute(QueryRequest("notifyWhenOpen", false).apply { addParam("siteId", siteId) }, OpeningNotice::class.java, false)
            .toResource()
}
