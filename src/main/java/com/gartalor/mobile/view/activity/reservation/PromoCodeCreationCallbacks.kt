package com.gartalor.mobile.view.activity.reservation

import androidx.lifecycle.ViewModel
import com.gartalor.mobile.viewModel.purchase.PromoCodeSelectorViewModel
import com.gartalor.mobile.viewModel.reservation.ReservationAddPromoCodeViewModel

/** Builds the promo-code screen's ReservationAddPromoCodeViewModel for the screen's booking. */
class AddPromoCodeCreationCallback(private val activity: ReservationAddCouponActivity) : (ReservationAddPromoCodeViewModel.Factory) -> ViewModel {
    /**
     * dto is read when the ViewModel is first built, not when this callback is made.
     */
    override fun invoke(factory: ReservationAddPromoCodeViewModel.Factory): ViewModel = factory.create(activity.dto)
}

/** Builds the promo-code screen's PromoCodeSelectorViewModel for the screen's booking. */
internal class PromoCodeSelectorCreationCallback(private val activity: ReservationAddCouponActivity) : (PromoCodeSelectorViewModel.Factory) -> ViewModel {
    /**
     * dto is read when the ViewModel is first built, not when this callback is made.
     */
    override fun invoke(factory: PromoCodeSelectorViewModel.Factory): ViewModel = factory.create(activity.dto)
}
