package repository

import a8.ApiClient
import account.AccountRepository
import h8.QueryRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import com.gartalor.base.data.model.settings.AppSettings
import com.gartalor.base.data.model.venue.SiteInfo
import data.ReservationRepository
import waittime.WaitTimeResult
import resource.Resource
import search.SuggestedTimesArgs
import suggestedtimes.SuggestedTimesList

/** Bay times and walk-in waits from the server; the walk-in module's site is the booking's, else the member's. */
@Singleton
class WalkInRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val dispatcher: CoroutineDispatcher,
    val reservations: ReservationRepository,
    account: AccountRepository
) {
    /**
     * The reservation's site wins. Otherwise the cached site id is fetched again on every state
     * change, and a failed fetch gives null.
     */
    val site: Flow<SiteInfo?> = reservations.state.map { it.reservationSiteInfo ?: account.cachedSiteId?.let { id -> getSite(id).data } }
    /** The site's wait and whether the member may join its waitlist, as last fetched. */
    val checkIn = MutableStateFlow<Resource<WaitTimeResult?>?>(null)

    /**
     * getSite is sent without authentication.
     */
    suspend fun getSite(siteId: Int) = send(QueryRequest("getSite", false).apply { addParam("siteId", siteId) }, SiteInfo::class.java)

    /**
     * Every answer, error or success, replaces [checkIn], so observers see the latest attempt.
     */
    suspend fun fetchCheckInInfo(site: SiteInfo): Resource<WaitTimeResult?> =
        send(QueryRequest("getEstimatedWaitTime", true).apply { addParam("siteId", site.siteId) }, WaitTimeResult::class.java).also { checkIn.value = it }

    suspend fun getConfig() = send(QueryRequest("getAppSettings", false), AppSettings::class.java)

    /**
     * The request's own authenticated flag decides whether it is sent with authentication.
     */
    private suspend fun <T> send(request: QueryRequest, type: Class<T>) =
        withContext(dispatcher) { apiClient.execute(request, type, request.authenticated).execute() }

    /** The times the site has free for the party on the day of [args]. */
    fun getSuggestedTimes(args: SuggestedTimesArgs): Flow<Resource<SuggestedTimesList>> = flow {
        val request = QueryRequest("getAvailability", false).apply {
            addParam("siteId", args.siteId)
            // LocalDate.toString() sends the ISO form yyyy-MM-dd.
            addParam("date", args.date.toString())
            addParam("players", args.players)
        }
        // Emits exactly one result per collection. flowOn runs this block on [dispatcher].
        emit(apiClient.execute(request, SuggestedTimesList::class.java, false).execute())
    }.flowOn(dispatcher)
}
