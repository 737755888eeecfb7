package T7

/** Whether a remote (in-bay) login flow waits to be finished; the main screen then opens on its tab. */
object RemoteLoginState {
    /**
     * Process-wide and not stored, so it is false again after a restart.
     */
    var pendingRemoteLoginFlow: Boolean = false
}
