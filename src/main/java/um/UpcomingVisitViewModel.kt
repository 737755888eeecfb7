package um

import a8.ApiClient
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.gartalor.base.data.model.venue.OpeningNotice
import com.gartalor.base.data.model.visits.VisitEta
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** A visit to come to a site: the drive time there from a location, and a notice when a coming-soon site opens. */
class UpcomingVisitViewModel @Inject constructor(private val apiClient: ApiClient) : ViewModel() {
    fun visits(siteId: Int, location: Location): LiveData<Resource<VisitEta>> =
        apiClient.execute(
            QueryRequest("getVisitEta", false).apply {
                addParam("siteId", siteId)
                addParam("latitude", location.latitude)
                addParam("longitude", location.longitude)
            },
            VisitEta::class.java, false
        ).toResource()

    fun notifyWhenOpen(siteId: Int): LiveData<Resource<OpeningNotice>> =
        apiClient.execute(QueryRequest("notifyWhenOpen", false).apply { addParam("siteId", siteId) }, OpeningNotice::class.java, false)
            .toResource()
}
