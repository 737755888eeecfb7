package pk

import android.app.Activity
import com.gartalor.base.data.model.settings.AppSettings
import com.gartalor.mobile.view.activity.reservation.ReservationVerifyPhoneActivity
import fh.ErrorHandler
import resource.Resource

/**
 * The app settings of the phone screen [screen] (also passed as the [activity] that shows dialogs): [action] 0 shows
 * why they could not be loaded. The screen reads nothing else from them.
 */
class AppSettingsHandler(
    @Suppress("UNUSED_PARAMETER") screen: ReservationVerifyPhoneActivity,
    private val action: Int,
    private val activity: Activity
) : (Resource<AppSettings>) -> Unit {
    override fun invoke(result: Resource<AppSettings>) {
        if (action == 0 && result.status == Resource.Status.ERROR) ErrorHandler.showError(result.error, activity)
    }
}
