package base

import android.view.View
import androidx.lifecycle.Observer
import bundle.BundlePurchaseOffer
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationSuccessActivity

/** The bundle promo banner of the booking-confirmed screen shows while the site has an offer for the member. */
class BundleObserver(private val activity: ReservationSuccessActivity) : Observer<BundlePurchaseOffer?> {
    override fun onChanged(value: BundlePurchaseOffer?) {
        // A null offer hides the banner.
        activity.findViewById<View>(R.id.click_view).visibility = if (value != null) View.VISIBLE else View.GONE
    }
}
