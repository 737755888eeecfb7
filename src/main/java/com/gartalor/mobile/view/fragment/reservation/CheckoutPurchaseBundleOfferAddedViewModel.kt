/*
 * Exposes the repository's purchase bundle offer flow as LiveData for the offer added screen,
 * forwarding each emitted offer unchanged.
 */
package com.gartalor.mobile.view.fragment.reservation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transform
import oi.ReservationRepository
import pi.AnalyticsTracker

class CheckoutPurchaseBundleOfferAddedViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: ReservationRepository,
    private val tracker: AnalyticsTracker,
) : ViewModel() {

    // region State

    val state = repository.purchaseBundleOffer.transform { offer -> emit(offer) }.distinctUntilChanged().asLiveData(viewModelScope.coroutineContext)

    // endregion State
}
