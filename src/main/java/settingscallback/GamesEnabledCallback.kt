/*
 * Turns the server's answer on promo games into a stored preference and a posted value, so later
 * reads of the preference and current observers see the same flag.
 */
package settingscallback

import a8.ApiCallback
import androidx.lifecycle.MutableLiveData
import repository.AppSettingsRepository
import resource.Resource
import settingsresponse.GamesEnabledResponse

/** Stores whether promo games are enabled ("promoGamesEnabled": 1 or 0) and posts it; posts the error otherwise. */
class GamesEnabledCallback(
    private val repository: AppSettingsRepository,
    private val liveData: MutableLiveData<Resource<Boolean>>
) : ApiCallback<GamesEnabledResponse> {
    override fun onResult(result: Resource<GamesEnabledResponse>) {
        if (result.status == Resource.Status.SUCCESS) {
            val enabled = result.data!!.enabled
            // The flag is written as 1 or 0 with apply(), which saves in the background, before
            // the value is posted.
            repository.preferences.sharedPreferences.edit().putInt("promoGamesEnabled", if (enabled) 1 else 0).apply()
            liveData.postValue(Resource.success(enabled))
        } else {
            // postValue lets this run off the main thread; the error is passed on as it came.
            liveData.postValue(Resource.error(result.error))
        }
    }
}
