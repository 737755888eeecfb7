package com.gartalor.mobile.viewModel.reservation

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dto.ReservationDto
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import repositories.ReservationRepository
import uistate.PromoCodeState

class ReservationAddPromoCodeViewModel
    (
    val dispatcher: CoroutineDispatcher,
    val repository: ReservationRepository,
    val tracker: AnalyticsTracker,
    val dto: ReservationDto,
) : ViewModel() {

    // The only writable source; state is a read view of it, tied to viewModelScope.
    val mutableState = MutableStateFlow(PromoCodeState())
    val state = mutableState.asLiveData(viewModelScope.coroutineContext)

    // Lets the ReservationDto be supplied at creation time while the other constructor values come
    // from elsewhere.
    interface Factory {
        fun create(dto: ReservationDto): ReservationAddPromoCodeViewModel
    }
}
