package base

import android.view.View
import androidx.lifecycle.Observer
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationAddCouponActivity
import com.gartalor.mobile.viewModel.purchase.PromoCodeSelectorUIState

/** The Apply button of the promo-code screen is enabled while a code can be added. */
internal class PromoCodeSelectorStateObserver(private val activity: ReservationAddCouponActivity) : Observer<PromoCodeSelectorUIState> {
    override fun onChanged(value: PromoCodeSelectorUIState) {
        // If the layout has no Apply button, nothing happens.
        activity.findViewById<View>(R.id.button_apply)?.isEnabled = value.canAdd
    }
}
