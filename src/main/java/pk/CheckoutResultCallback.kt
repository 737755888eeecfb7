package pk

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.gartalor.mobile.view.activity.reservation.ReservationWelcomeBackActivity

/** Checkout finished with the booking made: the welcome-back screen is done too and says so to its caller. */
class CheckoutResultCallback(private val activity: ReservationWelcomeBackActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
