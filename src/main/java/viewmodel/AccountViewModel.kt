package viewmodel

import account.AccountRepository
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.gartalor.base.data.network.result.account.VerificationResult
import javax.inject.Inject
import resource.Resource
import wf.SendVerificationCodeRequest
import com.gartalor.base.data.network.result.account.MemberInfo
import h8.QueryRequest
import kh.LiveDataPairObserver
import wg.ExperimentViewModel

/** The member's account: the current site, the signed-in member and the last known location. */
class AccountViewModel @Inject constructor(val repository: AccountRepository) : ViewModel() {
    class LocationHolder {
        var location: Location? = null
    }

    val locationHolder = LocationHolder()

    /**
     * The cached site wins. The repository's default covers a member who has chosen none.
     */
    fun currentSiteId(): Int = repository.cachedSiteId ?: repository.defaultSiteId()

    /** The signed-in member as last loaded (an empty member for a guest or until [refresh] has answered). */
    var member: MemberInfo = MemberInfo()

    /** The member's account as last loaded with today's visit; just the membership id until then. */
    fun getUser(): MemberInfo = repository.account ?: MemberInfo(memberId = repository.memberId.orEmpty())

    /** Whether the member (as loaded with today's visit, else by [refresh]) has a Platinum membership. */
    fun isPlatinumMember(): Boolean = (repository.account ?: member).membershipCategoryName == "Platinum"

    /**
     * Logged in means that a member id is stored. [member] may still be the empty one.
     */
    fun isLoggedIn(): Boolean = repository.memberId != null

    /** Reloads the signed-in member's account; the chosen site is read fresh from storage anyway. */
    fun refresh() {
        // Nothing is loaded for a guest.
        val memberId = repository.memberId ?: return
        val account = loadMember(memberId)
        // [member] changes only when the answer carries data, and a failure leaves the last one.
        account.observeForever(LiveDataPairObserver(account) { result -> result.data?.let { member = it } })
    }

    /** The signed-in member's account, loaded from the server. */
    fun getDetails(refresh: Boolean): LiveData<Resource<MemberInfo>> = loadMember(repository.memberId.orEmpty())

    /** Looks the member [memberId] up and, when found, signs the app in as that member. */
    fun signIn(memberId: String): LiveData<Resource<MemberInfo>> {
        val account = loadMember(memberId)
        account.observeForever(LiveDataPairObserver(account) { result ->
            result.data?.let {
                // This observer is registered before the caller gets [account], so the sign-in is
                // stored even when nobody else observes it.
                repository.memberId = it.memberId
                member = it
            }
        })
        return account
    }

    /**
     * [memberId] may be empty (getDetails for a guest), and the request is still sent.
     */
    private fun loadMember(memberId: String): LiveData<Resource<MemberInfo>> =
        repository.apiClient.execute(QueryRequest("getMemberInfo", true).apply { addParam("memberId", memberId) }, MemberInfo::class.java, true)
            .toResource()

    /**
     * This is field-injected. Reading [experimentState] before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var experiments: ExperimentViewModel

    /** This run's experiment state (one-time prompts). */
    val experimentState get() = experiments.experimentState

    /** The member's home site: the site they chose (0: none yet). */
    fun homeSiteId(): Int = repository.cachedSiteId ?: 0

    /** Polls go out from a membership: the app's configured member may create them. */
    fun canCreatePoll(): Boolean = repository.preferences.getString("MEMBERSHIP_ID", null) != null

    /**
     * Only the cache is updated, and nothing goes to the server.
     */
    fun postUserSiteId(siteId: Int) {
        repository.cachedSiteId = siteId
    }

    /** Texts a new verification code to [phone]; the answer is the new code's id. */
    fun sendVerificationCode(phone: String): LiveData<Resource<String>?> =
        repository.apiClient.execute(SendVerificationCodeRequest(phone, null), VerificationResult::class.java, false)
            .toResource()
            .map<Resource<VerificationResult>, Resource<String>?> { Resource(it.status, it.data?.codeId, it.error) }
}
