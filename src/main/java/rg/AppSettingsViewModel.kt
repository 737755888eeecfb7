package rg

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.gartalor.base.data.model.settings.AppSettings
import javax.inject.Inject
import repository.AppSettingsRepository
import resource.Resource

/** The app's remote settings (the Lyft flag), loaded once for the screen. */
class AppSettingsViewModel @Inject constructor(private val repository: AppSettingsRepository) : ViewModel() {
    /**
     * Lazy, so the request is sent on first read and the same LiveData is shared by every later
     * caller.
     */
    private val settings: LiveData<Resource<AppSettings>> by lazy { repository.loadSettings() }

    /**
     * The raw result, errors included.
     */
    fun settingsLiveData(): LiveData<Resource<AppSettings>> = settings

    /** The settings (the defaults when they cannot be loaded). */
    fun getAppSettings(): LiveData<AppSettings> = settings.map { it.data ?: AppSettings() }
}
