package com.gartalor.mobile.viewModel.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.combine
import repository.CheckoutRepository

/**
 * Exposes tip state as two combined views of the checkout repository tip flows.
 */
@HiltViewModel
internal class PaymentTipViewModel @Inject constructor(
  private val dispatcher: CoroutineDispatcher,
  private val repository: CheckoutRepository,
) : ViewModel() {

  /**
   * UI state derived from tip repository flows using reactive composition.
   * Combines the tipAmount and tipOptions flows from the repository.
   */
  val tipUiState = combine(
    repository.tipAmount,
    repository.tipOptions,
  ) { amount, options ->
    TipUIState(
      tipAmount = amount.amount,
      options = options,
    )
  }.asLiveData(viewModelScope.coroutineContext)

  /**
   * UI state derived from tip selector repository flows using reactive composition.
   * Combines the tipAmount and selectedTip flows from the repository.
   */
  val tipSelectionState = combine(
    repository.tipAmount,
    repository.selectedTip,
  ) { amount, tip ->
    TipSelectorUIState(
      amount = amount.amount,
      selected = tip,
    )
  }.asLiveData(viewModelScope.coroutineContext)
}
