package offers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.gartalor.mobile.view.activity.reservation.PurchaseBundleOfferActivity

/** The guest answered the offer: the screen returns OK with its own extras and the answer's, which go on to checkout. */
class PurchaseBundleOfferResultListener(private val activity: PurchaseBundleOfferActivity) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtras(activity.intent).putExtras(result))
        activity.finish()
    }
}
