package base

import android.os.Bundle
import com.gartalor.mobile.viewModel.purchase.PromoCodeItemUIState
import com.gartalor.mobile.viewModel.reservation.ReservationAddPromoCodeViewModel
import kotlinx.coroutines.flow.update

/** The promo-code fragment's result (the code the server accepted) goes into the booking's promo state. */
class AddPromoCodeResultHandler(private val viewModel: ReservationAddPromoCodeViewModel) : (String, Bundle) -> Unit {
    override fun invoke(key: String, result: Bundle) {
        // Missing keys become empty strings.
        val applied = PromoCodeItemUIState(result.getString("code").orEmpty(), result.getString("description").orEmpty())
        // The applied code is appended to the list and also shown as the input. A null list counts
        // as empty.
        viewModel.mutableState.update { it.copy(couponInput = applied.code, coupons = it.coupons.orEmpty() + applied) }
    }
}
