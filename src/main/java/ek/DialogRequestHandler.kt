package ek

import af.DialogController
import android.app.Activity

/** Carries out the dialog request the user accepted on [activity]. */
object DialogRequestHandler {
    /**
     * The controller decides what happens. This only hands it the activity.
     */
    fun handle(activity: Activity, controller: DialogController) = controller.onAccepted(activity)
}
