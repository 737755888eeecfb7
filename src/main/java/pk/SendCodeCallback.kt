package pk

import android.content.Intent
import android.view.View
import com.gartalor.base.data.network.result.account.VerificationResult
import com.gartalor.mobile.view.activity.reservation.ReservationValidateCodeActivity
import com.gartalor.mobile.view.activity.reservation.ReservationVerifyPhoneActivity
import fh.ErrorHandler
import resource.Resource

/**
 * The answer to the phone screen's code request for [phone]: once the code is texted, the code screen opens (with
 * the phone screen's extras, [phone] and the code's id, and the intent [flags]); otherwise the server's error shows.
 */
class SendCodeCallback(
    private val activity: ReservationVerifyPhoneActivity,
    private val phone: String,
    private val flags: Int
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // This cast checks only that the value is a Resource; the data's type is not checked here.
        @Suppress("UNCHECKED_CAST")
        val result = value as Resource<VerificationResult>
        activity.binding.progressLayout.root.visibility = View.GONE
        val sent = result.data
        if (result.status == Resource.Status.SUCCESS && sent != null) {
            activity.startActivity(
                Intent(activity, ReservationValidateCodeActivity::class.java)
                    .putExtras(activity.intent)
                    .putExtra("phone", phone)
                    .putExtra("code_id", sent.codeId)
                    .addFlags(flags)
            )
        } else {
            ErrorHandler.showError(result.error, activity)
        }
    }
}
