package com.gartalor.mobile.view.fragment.reservation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import data.ReservationRepository
import tp.b_2

class PurchaseBundleOfferAdViewModel(
    private val savedStateHandle: b_2,
    private val repository: ReservationRepository
) : ViewModel() {
    /**
     * Collection runs only while the LiveData has an active observer, and stops a few seconds
     * after the last observer leaves.
     */
    val uiState = repository.reservationState.asLiveData(viewModelScope.coroutineContext)
}
