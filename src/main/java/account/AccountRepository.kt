package account

import a8.ApiClient
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.gartalor.base.data.model.leaderboard.LeaderboardSites
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.data.model.venue.SitesResult
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.R
import dagger.hilt.android.qualifiers.ApplicationContext
import h8.QueryRequest
import javax.inject.Inject
import javax.inject.Singleton
import resource.Resource

/** The signed-in account's stored state: the member's id and chosen site; [apiClient] reaches the account's server calls and looks venues (sites) up. */
@Singleton
class AccountRepository @Inject constructor(@ApplicationContext private val context: Context, val apiClient: ApiClient) {
    /**
     * The same "account" file ApiClient reads "MEMBERSHIP_ID" from, so setting memberId changes
     * the member that later authenticated requests carry.
     */
    val preferences: SharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE)

    /**
     * 0 is stored for "no site" and read back as null, so 0 cannot serve as a real site id.
     */
    var cachedSiteId: Int?
        get() = preferences.getInt("siteId", 0).takeIf { it != 0 }
        set(value) = preferences.edit().putInt("siteId", value ?: 0).apply()

    /** The member the app is signed in as; null for a guest. */
    var memberId: String?
        get() = preferences.getString("MEMBERSHIP_ID", null)
        set(value) = preferences.edit().putString("MEMBERSHIP_ID", value).apply()

    /** That member's account as last loaded with today's visit (null until then). */
    var account: MemberInfo? = null

    /** Whether today's visit of the member is being loaded. */
    val isLoading = MutableLiveData(false)

    /**
     * A fixed id from the app's resources, not from storage.
     */
    fun defaultSiteId(): Int = context.resources.getInteger(R.integer.default_site_id)

    /**
     * Every call sends a new request and returns a new LiveData; nothing is cached.
     */
    fun loadSite(siteId: Int): LiveData<Resource<SiteInfo>> =
        apiClient.execute(QueryRequest("getSite", false).apply { addParam("siteId", siteId) }, SiteInfo::class.java, false)
            .toResource()

    /** The site [siteId] once it has loaded (nothing is posted when it could not be). */
    fun venuesFor(siteId: Int?): LiveData<Resource<SiteInfo>> = loadSite(siteId ?: 0)

    /**
     * Only results with data are passed on; a failed load leaves this LiveData without a value.
     */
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
