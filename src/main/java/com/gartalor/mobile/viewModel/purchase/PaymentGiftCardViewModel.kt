package com.gartalor.mobile.viewModel.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transform
import model.PaymentGiftCardUIState
import repository.GiftCardRepository

/**
 * Each emission from either repository flow replaces the whole state, so the latest value reflects
 * whichever of gift cards or balances changed last, not both together. Collection runs in the view
 * model scope.
 */
@HiltViewModel
internal class PaymentGiftCardViewModel @Inject constructor(
  private val repository: GiftCardRepository,
) : ViewModel() {

  /**
   * UI state derived from repository flows using reactive composition.
   * Combines the giftCards and balances flows from the repository using
   * [merge] to react to changes in either flow.
   */
  val uiState: LiveData<PaymentGiftCardUIState> = merge(
    repository.giftCards.transform { emit(it.toPaymentGiftCardUIState()) },
    repository.balances.transform { emit(it.toPaymentGiftCardUIState()) },
  ).asLiveData(viewModelScope.coroutineContext)
}
