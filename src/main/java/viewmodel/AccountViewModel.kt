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

/** The member's account: the current site and the last known location. */
class AccountViewModel @Inject constructor(val repository: AccountRepository) : ViewModel() {
    class LocationHolder {
        var location: Location? = null
    }

    val locationHolder = LocationHolder()

    fun currentSiteId(): Int = repository.cachedSiteId ?: repository.defaultSiteId()

    /** Reloads the account; all it holds so far is the chosen site, which every read takes fresh from storage. */
    fun refresh() = Unit

    fun postUserSiteId(siteId: Int) {
        repository.cachedSiteId = siteId
    }

    /** Texts a new verification code to [phone]; the answer is the new code's id. */
    fun sendVerificationCode(phone: String): LiveData<Resource<String>?> =
        repository.apiClient.execute(SendVerificationCodeRequest(phone, null), VerificationResult::class.java, false)
            .toResource()
            .map<Resource<VerificationResult>, Resource<String>?> { Resource(it.status, it.data?.codeId, it.error) }
}
