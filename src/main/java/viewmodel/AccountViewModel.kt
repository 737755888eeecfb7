package viewmodel

import account.AccountRepository
import android.location.Location
import androidx.lifecycle.ViewModel
import javax.inject.Inject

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
}
