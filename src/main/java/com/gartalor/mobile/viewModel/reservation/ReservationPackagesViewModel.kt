/*
 * Exposes the reservation repository's package data to the UI as LiveData and lets the UI mark a
 * bundle as being redeemed. Every stream drops nulls before it becomes LiveData, so a missing
 * value leaves observers on the last value they received. All the LiveData instances run in
 * viewModelScope's context. setRedeeming writes straight into the repository's package store state
 * instead of keeping a copy here.
 */
package com.gartalor.mobile.viewModel.reservation

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import bundle.RedeemBundle
import data.ReservationRepository

class ReservationPackagesViewModel(
    val dispatcher: CoroutineDispatcher,
    val repository: ReservationRepository,
    val analyticsTracker: AnalyticsTracker
) :
    ViewModel() {
    val packagesState = repository.packagesState.filterNotNull().asLiveData(viewModelScope.coroutineContext)

    val livePackages = repository.livePackages.filterNotNull()
    /**
     * Null and empty package lists are both skipped. If the list becomes empty, observers keep
     * showing the previous non-empty list.
     */
    val packages = livePackages.map { it.packages }
        .mapNotNull { packages -> packages?.takeIf { it.isNotEmpty() } }
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Each of these fields uses mapNotNull, so a null field never reaches observers and the
     * previous value stays.
     */
    val selectedPackage = livePackages.mapNotNull { it.selectedPackage }.asLiveData(viewModelScope.coroutineContext)
    val packageStatus = livePackages.mapNotNull { it.getPackageStatus }.asLiveData(viewModelScope.coroutineContext)
    val isPackageTitleVisible =
        livePackages.mapNotNull { it.isPackageTitleVisible }.asLiveData(viewModelScope.coroutineContext)
    val isPackageDetailVisible =
        livePackages.mapNotNull { it.isPackageDetailVisible }.asLiveData(viewModelScope.coroutineContext)
    val formattedPrice =
        livePackages.mapNotNull { it.givingFormattedPrice }.asLiveData(viewModelScope.coroutineContext)
    val fees = livePackages.mapNotNull { it.fees }.asLiveData(viewModelScope.coroutineContext)
    val note = livePackages.mapNotNull { it.note }.asLiveData(viewModelScope.coroutineContext)

    fun setRedeeming(isRedeeming: Boolean) {
        // update re-runs the lambda if the state changes at the same time. A null state, or a
        // state with a null redeemBundleDto, stays as it is, so the call then does nothing.
        repository.packagesStore.state.update {
            it?.copy(
                redeemBundleDto = it.redeemBundleDto?.copy(
                    redeemState = if (isRedeeming) RedeemBundle.RedeemState.IsRedeeming
                    else RedeemBundle.RedeemState.IsNotRedeeming
                )
            )
        }
    }
}
