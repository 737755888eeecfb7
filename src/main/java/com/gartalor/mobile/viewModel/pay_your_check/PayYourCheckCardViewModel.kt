/*
 * Holds the pay-your-check card's tab and pay-button state in two state flows and publishes them
 * together as one LiveData. Callers write to the flows directly, and observers get a Triple
 * rebuilt from the latest values.
 */
package com.gartalor.mobile.viewModel.pay_your_check

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import commerce.CheckRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import payment.PayYourCheckState

class PayYourCheckCardViewModel(
    ioDispatcher: CoroutineDispatcher,
    purchaseRepository: CheckRepository
) : ViewModel() {

    /**
     * Null until a caller sets a tab.
     */
    val tabFlow = MutableStateFlow<TabData?>(null)

    val payButtonState = MutableStateFlow<PayYourCheckState.ButtonState>(PayYourCheckState.ButtonState.Loading)
    /**
     * Both sources are state flows with initial values, so the first Triple is (Loading, Loading
     * to null, null to Loading). A later tab change re-emits with that tab in both pairs.
     */
    val uiState = combine(
        payButtonState,
        combine(payButtonState, tabFlow) { buttonState, tab -> buttonState to tab },
        combine(tabFlow, payButtonState) { tab, buttonState -> tab to buttonState }
    ) { buttonState, buttonWithTab, tabWithButton ->
        Triple(buttonState, buttonWithTab, tabWithButton)
    }.asLiveData(viewModelScope.coroutineContext)


}
