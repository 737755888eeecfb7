/*
 * Exposes the checkout repository's state as many LiveData streams for the checkout screen, along
 * with the summary and the loading flag, and lets the caller set or clear the bundle redemption on
 * that state. Every state-based field passes the whole state through unchanged. Some of them skip
 * null states, and some also drop a state equal to the one before.
 */
package com.gartalor.mobile.viewModel.reservation

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import bundles.RedeemBundleDto
import checkout.CheckoutConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import repositories.CheckoutRepository

class ReservationCheckoutViewModel
    (
    val dispatcher: CoroutineDispatcher,
    val repository: CheckoutRepository,
    val config: CheckoutConfig,
    val tracker: AnalyticsTracker,
): ViewModel(){

    // Drops an emission equal to the one before it. Null states still get through here.
    val checkoutState = repository.state.distinctUntilChangedBy { it }.map { it }
        .asLiveData(viewModelScope.coroutineContext)

    // Observers see only non-null summaries.
    val summary = repository.summary.filterNotNull().asLiveData(viewModelScope.coroutineContext)

    val isLoading = repository.isLoading.asLiveData(viewModelScope.coroutineContext)

    // Nulls are filtered before repeats are dropped. So for states A, null, A, observers get A
    // only once.
    val totalPrice = repository.state.filterNotNull().map { it }.distinctUntilChangedBy { it }
        .asLiveData(viewModelScope.coroutineContext)
    val taxes = repository.state.filterNotNull().map { it }.distinctUntilChangedBy { it }
        .asLiveData(viewModelScope.coroutineContext)
    // Unlike totalPrice, this has no duplicate check, so for A, null, A the state A is delivered
    // twice.
    val paymentMethod = repository.state.filterNotNull().transform { emit(it) }
        .asLiveData(viewModelScope.coroutineContext)
    val discounts = repository.state.filterNotNull().map { it }.asLiveData(viewModelScope.coroutineContext)
    val contactInfo = repository.state.filterNotNull().map { it }.asLiveData(viewModelScope.coroutineContext)
    // From here on nulls are kept, so observers receive null whenever the repository state is
    // null.
    val venue = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)
    val date = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)
    val time = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)
    val guests = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)
    val bays = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)
    val duration = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)
    val addOns = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)

    val policies = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)
    val footer = repository.state.map { it }.asLiveData(viewModelScope.coroutineContext)


    fun setRedeemBundle(redeemBundle: RedeemBundleDto?) {
        // Passing null clears the redemption. When the state itself is null, update leaves it null
        // and observers see no change.
        repository.state.update { it?.copy(redeemBundle = redeemBundle) }
    }


}
