package C8

import account.AccountRepository
import androidx.lifecycle.LiveData
import com.gartalor.base.data.network.result.account.MemberInfo
import D8.AppPreferences
import h8.QueryRequest
import javax.inject.Inject
import javax.inject.Singleton
import resource.Resource

/** The app's session: the signed-in member (from the account's storage), the chosen site and the app's settings. */
@Singleton
class UserSession @Inject constructor(private val account: AccountRepository, @JvmField val preferences: AppPreferences) {
    /** The session's cached answers, cleared on CLEAR_CACHED_DATA. */
    @JvmField
    var cachedData: Any? = null

    /** The chosen site (0: none). */
    @JvmField
    var siteId: Int = account.cachedSiteId ?: 0

    /** Whether a remote (in-bay) login is under way (as this device last knew). */
    @JvmField
    var remoteLoginActive: Boolean = preferences.getBoolean("remoteLoginActive", false)

    /** How many waitlists the member is on, as last known. */
    @JvmField
    var waitlistCount: Int = 0

    /**
     * Signed in exactly when the account's storage holds a member id; clearing that id makes the
     * session a guest.
     */
    fun isLoggedIn(): Boolean = account.memberId != null

    /**
     * There is no separate guest flag: a guest is anyone not signed in.
     */
    fun isGuestMode(): Boolean = !isLoggedIn()

    /** The signed-in member's account as last loaded (just the id until then). */
    fun currentMember(): MemberInfo = account.account ?: MemberInfo(account.memberId.orEmpty())

    /** The signed-in member (an empty one for a guest) and their name as shown. */
    fun getMember(): Member = Member(account.memberId.orEmpty(), (account.account?.let { "${it.firstName} ${it.lastName}" }).orEmpty())

    /** The signed-in member's account, loaded from the server (kept as the account's). */
    fun getProfile(): LiveData<Resource<MemberInfo>> =
        account.apiClient.execute(QueryRequest("getMemberInfo", true).apply { addParam("memberId", account.memberId) }, MemberInfo::class.java, true)
            .toResource()

    /** Keeps [member] as the account's. */
    fun keep(member: MemberInfo) {
        // Held only in memory on the account, so it is lost when the process ends.
        account.account = member
    }

    /**
     * A guest gets an empty id and name; the name is empty until the account has loaded.
     */
    data class Member(val memberId: String, val name: String)
}
