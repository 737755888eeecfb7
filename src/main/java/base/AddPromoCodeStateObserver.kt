package base

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.gartalor.mobile.view.activity.reservation.ReservationAddCouponActivity
import model.PromoState

/** Once a code is applied, the promo-code screen returns it (extras "PromoCode", "PromoDescription") and closes. */
class AddPromoCodeStateObserver(private val activity: ReservationAddCouponActivity) : Observer<PromoState> {
    override fun onChanged(value: PromoState) {
        // Stays open until a code is applied; the last code applied is the one returned.
        val applied = value.coupons?.lastOrNull() ?: return
        // The caller reads the code and description from these extras.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("PromoCode", applied.code).putExtra("PromoDescription", applied.description))
        activity.finish()
    }
}
