package repositories

import a8.ApiClient
import com.gartalor.base.data.model.venue.SiteInfo
import errors.CheckError
import h8.QueryRequest
import javax.inject.Inject
import kh.Resource

/** Sites from the server, for view models that load them on their own dispatcher. */
class VenuesRepository @Inject constructor(private val apiClient: ApiClient) {
    /** The site [siteId]; call it off the main thread. */
    suspend fun getSite(siteId: Int): Resource<SiteInfo, CheckError> =
        apiClient.execute(QueryRequest("getSite", false).apply { addParam("siteId", siteId) }, SiteInfo::class.java, false)
            .execute().let { Resource(it.status, it.data, it.error) }
}
