package viewmodel

import account.AccountRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.ui.fragment.account.FreeMember
import com.gartalor.mobile.ui.fragment.account.MembershipType
import com.gartalor.mobile.ui.fragment.account.ProMember
import com.gartalor.mobile.ui.fragment.summerfunpass.EntitlementExtended
import dagger.hilt.android.lifecycle.HiltViewModel
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** The signed-in member's membership: free or paid, their pass entitlements, and a remote (in-bay) login's state. */
@HiltViewModel
class MembershipViewModel @Inject constructor(private val repository: AccountRepository) : ViewModel() {
    /**
     * Every request carries the signed-in member id as it is when the request is built.
     */
    private fun request(endpoint: String) = QueryRequest(endpoint, true).apply { addParam("memberId", repository.memberId) }

    /** Free without a membership category, else paid (pro). */
    val membershipType: LiveData<MembershipType> by lazy {
        // This is lazy, so there is one request on first access. A failed answer has no data and
        // so maps to FreeMember.
        repository.apiClient.execute(request("getMemberInfo"), MemberInfo::class.java, true).toResource()
            .map { if (it.data?.membershipCategoryName == null) FreeMember else ProMember }
    }

    /** The member's pass entitlements, each with its value (the kids pass: the kids' member id). */
    val entitlements: LiveData<Map<EntitlementExtended, String>> by lazy {
        // valueOf throws IllegalArgumentException for a type with no matching constant. For a
        // repeated type, the later value wins.
        repository.apiClient.execute(request("getEntitlements"), Entitlements::class.java, true).toResource()
            .map { result -> result.data?.entitlements.orEmpty().associate { EntitlementExtended.valueOf(it.type) to it.value } }
    }

    /**
     * Unlike the lazy values above, this sends a new request on each call.
     */
    fun getRemoteLoginStatus(): LiveData<Resource<RemoteLoginStatus>> =
        repository.apiClient.execute(request("getRemoteLoginStatus"), RemoteLoginStatus::class.java, true).toResource()

    data class Entitlement(val type: String = "", val value: String = "")

    data class Entitlements(val entitlements: List<Entitlement> = emptyList())
}

/** A remote (in-bay) login: whether one is under way for the member, and whether the bay can take it now. */
data class RemoteLoginStatus(val active: Boolean = false, val available: Boolean = true)
