package Hb

import a8.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.gartalor.base.data.model.visits.Visit
import com.gartalor.base.data.model.visits.VisitDate
import dagger.hilt.android.lifecycle.HiltViewModel
import data.ReservationRepository
import h8.QueryRequest
import javax.inject.Inject
import kf.Reservation
import resource.Resource

/** The main screen's reservations: today's (kept), the member's waitlists, and the polls put to the member. */
@HiltViewModel
class ReservationViewModel @Inject constructor(private val client: ApiClient, repository: ReservationRepository) :
    mm.ReservationViewModel(client, repository) {

    /** Today's reservations as last loaded. */
    @JvmField
    val reservationsCache = ReservationsCache()

    /**
     * A plain holder: setting reservations notifies no observer.
     */
    class ReservationsCache {
        @JvmField
        var reservations: List<Reservation> = emptyList()
    }

    /** How many waitlists the signed-in member is on. */
    fun getWaitlist(): LiveData<Resource<Int>> =
        client.execute(QueryRequest("getWaitlistCount", true), WaitlistCount::class.java, true).toResource()
            .map { Resource(it.status, it.data?.count, it.error) }

    /** The polls of [memberId] that someone accepted and the member has not answered. */
    fun getAcceptedPolls(memberId: String): LiveData<Resource<List<Visit>>> =
        client.execute(QueryRequest("getAcceptedPolls", true).apply { addParam("memberId", memberId) }, Polls::class.java, true)
            .toResource().map { Resource(it.status, it.data?.polls, it.error) }

    /** Answers the poll [planId] for the member [memberId] ([name]) with [dates] and a [note]. */
    fun respondToPoll(planId: String, memberId: String, name: String, note: String, dates: ArrayList<VisitDate>): LiveData<Resource<Any>> =
        client.execute(QueryRequest("respondToPoll", true).apply {
            // The server calls the poll "planIdentifier", the same key getPoll uses.
            addParam("planIdentifier", planId)
            // Naming the member here keeps ApiClient from adding the signed-in one.
            addParam("memberId", memberId)
            addParam("name", name)
            addParam("note", note)
            // Each date goes as epoch millis, in the list's order.
            addParam("dates", dates.map { it.date.time })
        }, Any::class.java, true).toResource()

    /** The poll [pollId] with its dates. */
    fun getPoll(pollId: String): LiveData<Resource<com.gartalor.mobile.ui.activity.visit.plan.Poll>> =
        client.execute(QueryRequest("getPoll", true).apply { addParam("planIdentifier", pollId) },
            com.gartalor.mobile.ui.activity.visit.plan.Poll::class.java, true).toResource()

    /**
     * A count left out of the answer reads as 0; the resource's count is null only when no answer
     * data arrived.
     */
    data class WaitlistCount(val count: Int = 0)

    /**
     * An answer without polls gives an empty list; a failed request gives null data instead.
     */
    data class Polls(val polls: List<Visit> = emptyList())
}
