package viewmodel

import a8.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.gartalor.base.data.model.venue.SiteInfo
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** Looks venues (sites) up on the server. */
class AccountRepository @Inject constructor(private val apiClient: ApiClient) : ViewModel() {
    fun loadSite(siteId: Int): LiveData<Resource<SiteInfo>> =
        apiClient.execute(QueryRequest("getSite", false).apply { addParam("siteId", siteId) }, SiteInfo::class.java, false)
            .toResource()
}
