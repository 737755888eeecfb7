package com.gartalor.mobile.view.fragment.reservation.module

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transform
import model.UserInfoState
import repository.ReservationRepository

class ReservationPlayerInfoViewModel(private val repository: ReservationRepository) : ViewModel() {
    val userInfoState: LiveData<UserInfoState> =
        repository.state
            .transform {
                // States without a user info form are dropped, so observers never receive a null
                // form.
                if (it.userInfoForm != null)
                    emit(UserInfoState(it.userInfoForm, it.reservationSiteInfo))
            }
            .distinctUntilChanged { old, new -> old.userInfoForm.userInfo == new.userInfoForm.userInfo}
            .asLiveData(viewModelScope.coroutineContext)

}
