package visit

import a8.ApiCall
import a8.ApiClient
import account.AccountRepository
import h8.QueryRequest
import javax.inject.Inject
import javax.inject.Singleton
import ng.JoinWaitlistResult
import ng.SiteStatus
import visitdetails.TodaysVisit
import waittime.WaitTimeResult

/** The signed-in member's visits on the server: today's visit, the wait at a site, joining and leaving its waitlist. */
@Singleton
class VisitRepository @Inject constructor(private val apiClient: ApiClient, private val accountRepository: AccountRepository) {
    /** The member's visit today: where the member waits or has a reservation, else at the site [siteId]. */
    fun getTodaysVisit(siteId: Int): ApiCall<TodaysVisit> =
        apiClient.execute(member(QueryRequest("getTodaysVisit", true)).apply { addParam("siteId", siteId) }, TodaysVisit::class.java, true)

    /** The request for the wait a party joining the waitlist of [siteId] now would have. */
    fun waitTimeRequest(siteId: Int): QueryRequest = member(QueryRequest("getEstimatedWaitTime", true)).apply { addParam("siteId", siteId) }

    /**
     * This takes a request already built by waitTimeRequest, so the same request can be sent
     * again.
     */
    fun getEstimatedWaitTime(request: QueryRequest): ApiCall<WaitTimeResult> = apiClient.execute(request, WaitTimeResult::class.java, true)

    fun joinWaitList(siteId: Int, partySize: Int): ApiCall<JoinWaitlistResult> =
        apiClient.execute(
            member(QueryRequest("joinWaitList", true)).apply {
                addParam("siteId", siteId)
                addParam("partySize", partySize)
            },
            JoinWaitlistResult::class.java, true
        )

    /**
     * No member id is sent here, because the party id names the entry to remove.
     */
    fun removeFromWaitList(siteId: Int, partyId: String): ApiCall<SiteStatus> =
        apiClient.execute(
            QueryRequest("removeFromWaitList", true).apply {
                addParam("siteId", siteId)
                addParam("partyId", partyId)
            },
            SiteStatus::class.java, true
        )

    /**
     * The member id is read on each call and is null when nobody is signed in.
     */
    private fun member(request: QueryRequest) = request.apply { addParam("memberId", accountRepository.memberId) }
}
