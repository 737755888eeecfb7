/*
 * Turns each reservation state from the repository into a due-at-location UI state and publishes
 * it as LiveData for the fragment.
 */
package com.gartalor.mobile.view.fragment.reservation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import data.ReservationRepository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import model.DueAtLocationUiState

class ReservationDueAtLocationViewModel(
    repository: ReservationRepository,
) : ViewModel() {

    /**
     * This body runs only while the LiveData has active observers; every repository emission
     * becomes a new DueAtLocationUiState, with dueAtLocation read from the selected reservation
     * time and the other fields passed through unchanged.
     */
    val uiState = flow {
        repository.reservationState.collect {
            emit(
                DueAtLocationUiState(
                    dueAtLocation = it.selectReservationTime.dueAtLocation,
                    reservationStrings = it.reservationStrings,
                    availabilityTime = it.availabilityTime,
                    reservationSiteInfo = it.reservationSiteInfo,
                    players = it.players,
                )
            )
        }
    }.asLiveData(viewModelScope.coroutineContext)
}
