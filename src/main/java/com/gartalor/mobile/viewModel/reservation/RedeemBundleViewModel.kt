/*
 * Keeps the bundle being redeemed in a flow and turns it into two LiveData outputs for the screen:
 * a UI state built from each value that observeChanges passes on, and the bundle's
 * terms-and-conditions URL.
 */
package com.gartalor.mobile.viewModel.reservation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import bundle.RedeemBundle
import common.observeChanges
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.transform
import uistate.RedeemBundleUiState

class RedeemBundleViewModel : ViewModel() {
    /**
     * Starts as null, and termsAndConditionsUrl skips nulls, so that output emits nothing until a
     * bundle is assigned here.
     */
    val state: MutableStateFlow<RedeemBundle?> = MutableStateFlow(null)

    val bundleDetails =
        state.observeChanges().transform {
            emit(RedeemBundleUiState(it))
        }.asLiveData(viewModelScope.coroutineContext)

    val termsAndConditionsUrl =
        state.filterNotNull().transform {
            emit(it.bundleDetails.termsAndConditionsUrl)
        }.asLiveData(viewModelScope.coroutineContext)
}
