package ga

import g9.AppState
import javax.inject.Inject

/** The main screen's base: the app's base activity with the app-wide state. */
open class BaseActivity : base.BaseActivity() {
    @Inject
    lateinit var appState: AppState

    @Inject
    lateinit var appSettingsViewModel: rg.AppSettingsViewModel

    /**
     * Usable only after injection, since appState is lateinit.
     */
    fun session() = appState.session
}
