package wg

import javax.inject.Inject
import javax.inject.Singleton

/** The app's experiment state for this run, shared by every screen that is handed it. */
@Singleton
class ExperimentViewModel @Inject constructor() {
    /**
     * One state object for the singleton, so a flag set on one screen is seen by every other for
     * the whole run.
     */
    val experimentState = ExperimentState()
}

/** What this run has chosen or already shown: the party size being booked, its reservation string and the one-time prompts. */
class ExperimentState {
    var players = 0
    var reservationString: pf.ReservationString? = null
    var twoBaysPromptShown = false
    var pollPromptShown = false
}
