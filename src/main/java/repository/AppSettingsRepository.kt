package repository

import a8.ApiClient
import androidx.lifecycle.LiveData
import com.gartalor.base.data.model.settings.AppSettings
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** Loads the app's remote settings from the server. */
class AppSettingsRepository @Inject constructor(private val apiClient: ApiClient) {
    fun loadSettings(): LiveData<Resource<AppSettings>> =
        apiClient.execute(QueryRequest("getAppSettings", false), AppSettings::class.java, false).toResource()
}
