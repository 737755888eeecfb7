/*
 * Builds the offers request for the member id held by the account repository and turns the
 * client's answer into a LiveData of a Resource, made only when offers is first read.
 */
package rg

import account.AccountRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.gartalor.base.data.network.result.account.UserOffersResult
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** The signed-in member's offers. */
class UserOffersViewModel @Inject constructor(private val accountRepository: AccountRepository) : ViewModel() {
    /** Loaded from the server when first read. */
    val offers: LiveData<Resource<UserOffersResult>> by lazy {
        // The member id is read once, on first access, so a later change of member does not change
        // the request already made.
        val request = QueryRequest("getUserOffers", true).apply { addParam("memberId", accountRepository.memberId) }
        accountRepository.apiClient.execute(request, UserOffersResult::class.java, true).toResource()
    }
}
