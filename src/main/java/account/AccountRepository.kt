package account

import a8.ApiClient
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The signed-in account's stored state: the member's id and chosen site; [apiClient] reaches the account's server calls. */
@Singleton
class AccountRepository @Inject constructor(@ApplicationContext private val context: Context, val apiClient: ApiClient) {
    val preferences: SharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE).apply {
        // Sign-in is not part of the app yet: until it stores a member, the configured member is the signed-in one.
        if (!contains("MEMBERSHIP_ID")) edit().putString("MEMBERSHIP_ID", context.getString(R.string.signed_in_member_id)).apply()
    }

    var cachedSiteId: Int?
        get() = preferences.getInt("siteId", 0).takeIf { it != 0 }
        set(value) = preferences.edit().putInt("siteId", value ?: 0).apply()

    /** The member the app is signed in as; null for a guest. */
    var memberId: String?
        get() = preferences.getString("memberId", null)
        set(value) = preferences.edit().putString("memberId", value).apply()

    /** The member whose visits the app shows: the one signed in, else the configured member. */
    val membershipId: String? get() = memberId ?: preferences.getString("MEMBERSHIP_ID", null)

    /** That member's account as last loaded with today's visit (null until then). */
    var account: MemberInfo? = null

    /** Whether today's visit of the member is being loaded. */
    val isLoading = MutableLiveData(false)

    fun defaultSiteId(): Int = context.resources.getInteger(R.integer.default_site_id)
}
