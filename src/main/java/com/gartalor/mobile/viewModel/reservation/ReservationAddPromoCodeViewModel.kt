/*
 * Holds the promo-code entry state for a reservation and shows it to the screen as LiveData. Hilt
 * builds this view model through the assisted Factory: the caller passes the coupon dto, and the
 * dispatcher, repository and tracker are injected.
 */
package com.gartalor.mobile.viewModel.reservation

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import checkout.ReservationAddCouponDTO
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import data.ReservationRepository
import model.PromoState

@HiltViewModel(assistedFactory = ReservationAddPromoCodeViewModel.Factory::class)
class ReservationAddPromoCodeViewModel @AssistedInject constructor
    (
    val dispatcher: CoroutineDispatcher,
    val repository: ReservationRepository,
    val tracker: AnalyticsTracker,
    @Assisted val dto: ReservationAddCouponDTO,
) : ViewModel() {

    // Starts from a default PromoState, and anything written here reaches observers of state.
    val mutableState = MutableStateFlow(PromoState())
    // Runs in viewModelScope's context, so collection stops when the view model is cleared.
    val state = mutableState.asLiveData(viewModelScope.coroutineContext)

    // Lets the dto be supplied at creation time while the other constructor values come
    // from elsewhere.
    @AssistedFactory
    interface Factory {
        fun create(dto: ReservationAddCouponDTO): ReservationAddPromoCodeViewModel
    }
}
