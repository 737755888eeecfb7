/*
 * Simulates fetching a check for payment and exposes the result as LiveData. Each getCheck call
 * first marks loading, then picks a random amount and a random loading state, then publishes the
 * check. uiState re-emits checkResult, so observers first see null and then each new distinct
 * check.
 */
package com.gartalor.mobile.view.fragment.ibm.pay_your_check_card

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlin.random.Random
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import model.Money
import repository.PurchaseRepository
import state.LoadingState
import util.CheckResult

class PayYourCheckCardViewModel(
    private val dispatcher: CoroutineDispatcher,
    purchaseRepository: PurchaseRepository
) : ViewModel() {

    private val loadingState = MutableStateFlow<LoadingState>(LoadingState.Loading)
    private val checkResult = MutableStateFlow<CheckResult?>(null)

    /**
     * asLiveData collects only while observed; being backed by a StateFlow, it conflates equal
     * consecutive values.
     */
    val uiState: LiveData<CheckResult?> = flow {
        emitAll(flow { emitAll(checkResult) })
    }.asLiveData(viewModelScope.coroutineContext)

    init {
        combine(loadingState, checkResult) { loading, check ->
            loading to check
        }.asLiveData(viewModelScope.coroutineContext)
    }

    fun getCheck() {
        Log.d("TAG", "getCheck")
        // Each call launches a separate coroutine on the injected dispatcher, so overlapping calls
        // may interleave their emissions.
        viewModelScope.launch(dispatcher) {
            loadingState.emit(LoadingState.Loading)
            // Mock check: random amount and a random resulting loading state
            val check = Money("USD", BigDecimal(Random.nextDouble(10.0, 44.0)))
            // Upper bound is exclusive, so the index runs 1 through 5 and values()[0] is never
            // chosen here.
            val stateIndex = Random.nextInt(1, 6)
            Log.d("TAG", "mockGetCheckApiCall: $stateIndex")
            loadingState.emit(LoadingState.values()[stateIndex])
            checkResult.emit(CheckResult.of(check))
        }
    }
}
