package mm

import a8.ApiClient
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

/** The reservation being booked: the sites' reservation options and the guest's details. */
class ReservationViewModel @Inject constructor(
    private val apiClient: ApiClient,
    val repository: ReservationRepository
) : ViewModel() {

    /** Every site's reservation options, from the server. */
    fun loadReservationOptions(): MutableLiveData<Resource<List<ReservationOption>, CheckError>> {
        val options = MutableLiveData<Resource<List<ReservationOption>, CheckError>>()
        apiClient.execute(QueryRequest("getReservationOptions", false), ReservationOptions::class.java, false)
            .subscribe { options.value = Resource(it.status, it.data?.options, it.error) }
        return options
    }

    /** Keeps [form] as the guest's details of the reservation at [site]. */
    fun saveUserInfo(form: UserInfoForm, site: SiteInfo) {
        repository.state.update { it.copy(reservationSiteInfo = site, userInfoForm = form) }
    }
}
