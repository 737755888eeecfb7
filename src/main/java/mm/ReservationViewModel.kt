package mm

import a8.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import data.ReservationState
import org.threeten.bp.LocalDate
import pf.ReservationStrings
import wg.ExperimentViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartalor.base.data.model.venue.SiteInfo
import data.ReservationRepository
import di.UserInfoForm
import errors.CheckError
import h8.QueryRequest
import javax.inject.Inject
import kh.Resource
import kotlinx.coroutines.flow.update
import ye.ReservationOption
import ye.ReservationOptions
import kf.Reservation
import kf.ReservationGroup

/** The reservation being booked: the sites' reservation options and the guest's details. */
open class ReservationViewModel @Inject constructor(
    private val apiClient: ApiClient,
    val repository: ReservationRepository
) : ViewModel() {

    fun lookupReservation(reservationId: String): LiveData<resource.Resource<Reservation>> = send("getReservation", Reservation::class.java, "reservationId" to reservationId)

    /** The group of players of a reservation at a site. */
    fun siteFor(siteId: Int, groupId: String?): LiveData<resource.Resource<ReservationGroup>> =
        send("getReservationGroup", ReservationGroup::class.java, "siteId" to siteId, "groupId" to groupId)

    fun cancelReservation(reservationId: String) = send("cancelReservation", Reservation::class.java, "reservationId" to reservationId)

    /**
     * The member's id is sent as groupMemberId.
     */
    fun removeGroupMember(groupId: String, memberId: String) =
        send("removeGroupMember", ReservationGroup::class.java, "groupId" to groupId, "groupMemberId" to memberId)

    /**
     * Each pair becomes one request parameter, with null values passed on as they are. The same
     * flag goes to both the request and execute.
     */
    private fun <T> send(endpoint: String, type: Class<T>, vararg params: Pair<String, Any?>) =
        apiClient.execute(QueryRequest(endpoint, true).apply { params.forEach { addParam(it.first, it.second) } }, type, true).toResource()

    /** Every site's reservation options, from the server. */
    fun loadReservationOptions(): MutableLiveData<Resource<List<ReservationOption>, CheckError>> {
        // Each call makes a new LiveData, which callers must observe. Unlike the calls above, this
        // keeps the error as CheckError in kh.Resource and passes on only the options list.
        val options = MutableLiveData<Resource<List<ReservationOption>, CheckError>>()
        apiClient.execute(QueryRequest("getReservationOptions", false), ReservationOptions::class.java, false)
            .subscribe { options.value = Resource(it.status, it.data?.options, it.error) }
        return options
    }

    /**
     * Field-injected, so reading experimentState before injection throws, as with any lateinit.
     */
    @Inject
    lateinit var experiments: ExperimentViewModel

    /** This run's experiment state (party size, reservation string, one-time prompts). */
    val experimentState get() = experiments.experimentState

    /** The dates a site takes bookings on, as last loaded (null until loaded or when loading failed). */
    val reservationDates = MutableLiveData<ReservationDates?>()

    /** The reservation strings of every group of sites. */
    fun getReservationStrings(): LiveData<resource.Resource<ReservationStrings>> =
        apiClient.execute(QueryRequest("getReservationStrings", false), ReservationStrings::class.java, false).toResource()

    /** Loads the dates up to [maxDaysOut] days ahead on which [siteId] takes bookings of the [groupType] bucket. */
    fun loadReservationDates(siteId: Int, groupType: Int, maxDaysOut: Int) {
        val request = QueryRequest("getReservationDates", false).apply {
            addParam("siteId", siteId)
            addParam("groupType", groupType)
            addParam("maxDaysOut", maxDaysOut)
        }
        // A response without data sets null, which clears any dates loaded before.
        apiClient.execute(request, ReservationDates::class.java, false).subscribe { reservationDates.value = it.data }
    }

    /** The reservation being booked, as it changes. */
    fun observeState(): LiveData<ReservationState> = repository.state.asLiveData()

    /**
     * A snapshot of the current state, which does not change afterwards; use observeState to
     * follow changes.
     */
    val reservationDetails: ReservationState get() = repository.state.value

    /** Keeps [form] as the guest's details of the reservation at [site]. */
    fun saveUserInfo(form: UserInfoForm, site: SiteInfo) {
        // update retries until its change applies, so a concurrent change to the other fields is
        // not lost.
        repository.state.update { it.copy(reservationSiteInfo = site, userInfoForm = form) }
    }
}

/** Dates ("yyyy-MM-dd") a site takes bookings on. */
data class ReservationDates(val dates: List<String> = emptyList()) {
    /**
     * LocalDate.parse expects ISO yyyy-MM-dd, so any other form throws.
     */
    fun localDates(): List<LocalDate> = dates.map(LocalDate::parse)
}
