package el

import a8.ApiClient
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartalor.base.data.model.venue.SiteInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import h8.QueryRequest
import javax.inject.Inject
import org.threeten.bp.LocalDate
import resource.Resource

/** The availability screen's waitlist: asking for a place on a site's waitlist for a day. */
@HiltViewModel
class WaitlistViewModel @Inject constructor(private val apiClient: ApiClient) : ViewModel() {
    /** A place on a waitlist: its position and day. */
    data class WaitlistPlace(val position: Int = 0, val date: String = "")

    val declineResult = MutableLiveData<Resource<WaitlistPlace>>()
    val siteResult = MutableLiveData<Resource<SiteInfo>>()
    val waitlistResult = MutableLiveData<Resource<WaitlistPlace>>()
    val isLoading = MutableLiveData(false)

    /** Asks for a place for [players] needing a [type] time (its bays) at [siteId] on [date]. */
    fun queryWaitlist(timeZoneId: String, siteId: Int, date: LocalDate, type: Int, players: Int) {
        /**
         * Reset only when the request below emits.
         */
        isLoading.value = true
        val request = QueryRequest("queryWaitlist", false).apply {
            addParam("timeZoneId", timeZoneId)
            addParam("siteId", siteId)
            // LocalDate.toString gives the ISO-8601 form yyyy-MM-dd.
            addParam("date", date.toString())
            addParam("type", type)
            addParam("players", players)
        }
        /**
         * Every emission, success or error, clears the loading flag and goes to waitlistResult.
         * Setting LiveData.value is allowed only on the main thread, so results must arrive there.
         */
        apiClient.execute(request, WaitlistPlace::class.java, false).subscribe {
            isLoading.value = false
            waitlistResult.value = it
        }
    }
}
