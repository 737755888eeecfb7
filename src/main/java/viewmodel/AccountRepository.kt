package viewmodel

import a8.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.gartalor.base.data.model.leaderboard.LeaderboardSites
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.data.model.venue.SitesResult
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** Looks venues (sites) up on the server. */
class AccountRepository @Inject constructor(private val apiClient: ApiClient) : ViewModel() {
    fun loadSite(siteId: Int): LiveData<Resource<SiteInfo>> =
        apiClient.execute(QueryRequest("getSite", false).apply { addParam("siteId", siteId) }, SiteInfo::class.java, false)
            .toResource()

    /** The site [siteId] once it has loaded (nothing is posted when it could not be). */
    fun venuesFor(siteId: Int?): LiveData<Resource<SiteInfo>> = loadSite(siteId ?: 0)

    fun getSiteInfo(siteId: Int): LiveData<SiteInfo> =
        MediatorLiveData<SiteInfo>().apply { loadSite(siteId).let { site -> addSource(site) { it.data?.let(::setValue) } } }

    /** Every site; none when they could not be loaded. */
    fun getSites(): LiveData<List<SiteInfo>> =
        apiClient.execute(QueryRequest("getSitesAndMetaData", false), SitesResult::class.java, false).toResource().map { it.data?.sites.orEmpty() }

    /** The sites that run the tournament (null if they could not be loaded); [siteId] is the one chosen, if any. */
    fun getLeaderboardSites(siteId: Int?): LiveData<LeaderboardSites?> =
        apiClient.execute(QueryRequest("getLeaderboardSites", false).apply { addParam("siteId", siteId) }, LeaderboardSites::class.java, false)
            .toResource().map { it.data }
}
