/*
 * Turns the reservation repository's shared state into LiveData of UserInfoState for the
 * player-info screen. Notes are written back into that same state, so one flow is both read and
 * updated here.
 */
package com.gartalor.mobile.view.fragment.reservation.module

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import data.ReservationRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import model.UserInfoState

@HiltViewModel
class ReservationPlayerInfoViewModel @Inject constructor(private val repository: ReservationRepository) : ViewModel() {
    /**
     * States without a userInfoForm are dropped. A value is emitted only when userInfo differs
     * from the last one, so a change to the site info alone does not redraw the fields.
     */
    val userInfoState: LiveData<UserInfoState> =
        repository.state
            .transform {
                if (it.userInfoForm != null)
                    emit(UserInfoState(it.userInfoForm, it.reservationSiteInfo))
            }
            .distinctUntilChanged { old, new -> old.userInfoForm.userInfo == new.userInfoForm.userInfo}
            .asLiveData(viewModelScope.coroutineContext)

    /** Keeps the guest's notes for the reservation. */
    fun updateNotes(notes: String) {
        // update retries the copy if the state changes concurrently, so edits to other fields are
        // not overwritten.
        repository.state.update { it.copy(notes = notes) }
    }
}
