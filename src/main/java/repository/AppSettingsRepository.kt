package repository

import D8.AppPreferences
import a8.ApiClient
import androidx.lifecycle.LiveData
import com.gartalor.base.data.model.settings.AppSettings
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/**
 * Loads the app's remote settings from the server through [client] (also used for settings requests made outside this
 * repository); [preferences]: the settings stored on this device.
 */
class AppSettingsRepository @Inject constructor(val client: ApiClient, val preferences: AppPreferences) {
    /**
     * Fetches getAppSettings without authentication. The LiveData result is not written into
     * [cache] here.
     */
    fun loadSettings(): LiveData<Resource<AppSettings>> =
        client.execute(QueryRequest("getAppSettings", false), AppSettings::class.java, false).toResource()

    /** The last settings answer kept for the session (cleared on CLEAR_CACHED_DATA). */
    @JvmField
    val cache = Cache()

    /**
     * Holds the answer as Any?, so a reader must check or cast its type before use.
     */
    class Cache {
        @JvmField
        var cachedResponse: Any? = null
    }
}
