package U8

import androidx.lifecycle.Observer
import com.gartalor.mobile.ui.activity.MainActivity
import resource.Resource
import T7.RemoteLoginState
import Ta.RemoteLoginUnavailableDialog
import viewmodel.RemoteLoginStatus

/** The remote (in-bay) login's state: over once the server no longer holds it; unavailable, it says so. */
class RemoteLoginObserver(private val kind: Int, private val activity: MainActivity) : Observer<Resource<RemoteLoginStatus>> {
    override fun onChanged(value: Resource<RemoteLoginStatus>) {
        // A result without data (still loading or failed) changes nothing.
        val status = value.data ?: return
        activity.appState.session.remoteLoginActive = status.active
        // The session flag and the pending flow both follow the server's active state.
        RemoteLoginState.pendingRemoteLoginFlow = status.active
        // Shown on every unavailable answer, so repeated answers show it again.
        if (!status.available) RemoteLoginUnavailableDialog().show(activity.supportFragmentManager, null)
    }
}
