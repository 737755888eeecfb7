/*
 * Exposes the reservation repository's state to the UI as LiveData tied to this ViewModel's
 * lifetime.
 */
package com.gartalor.mobile.view.fragment.reservation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import data.ReservationRepository

class PurchaseBundleOfferAdViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val repository: ReservationRepository
) : ViewModel() {
    /**
     * asLiveData collects only while observed, using viewModelScope's context, so collection ends
     * when the ViewModel is cleared.
     */
    val uiState = repository.state.asLiveData(viewModelScope.coroutineContext)
}
