package g9

import C8.UserSession
import javax.inject.Inject
import javax.inject.Singleton

/** App-wide state: the session, and what the app asked the user once. */
@Singleton
class AppState @Inject constructor(@JvmField val session: UserSession) {
    /** The session's site is the one shown; a cleared cache reads it again from the session. */
    fun resetViewModelToSession() {
        session.cachedData = null
    }

    fun getSiteId(): Int = session.siteId

    /**
     * Stored under a fixed key, so changing the key loses the saved answer.
     */
    fun setAskedLocationPermission(asked: Boolean) = session.preferences.saveBoolean("asked_location_permission", asked)
}
