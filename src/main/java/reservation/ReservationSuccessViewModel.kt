package reservation

import a8.ApiClient
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import availability.AvailabilityTime
import bundle.BundlePurchaseOffer
import com.gartalor.base.data.model.venue.SiteInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import h8.QueryRequest
import javax.inject.Inject

/** The booking just confirmed, and the bundle the site offers the member on top of it (null: none). */
@HiltViewModel
class ReservationSuccessViewModel @Inject constructor(private val apiClient: ApiClient) : ViewModel() {
    val bundleOffer = MutableLiveData<BundlePurchaseOffer?>()

    fun setReservationDetails(players: Int, time: AvailabilityTime, site: SiteInfo) {
        // An error answer has null data, so it clears the offer instead of leaving an older one.
        apiClient.execute(QueryRequest("getBundlePurchaseOffer", true).apply { addParam("siteId", site.siteId) }, BundlePurchaseOffer::class.java, true)
            .subscribe { bundleOffer.value = it.data }
    }
}
