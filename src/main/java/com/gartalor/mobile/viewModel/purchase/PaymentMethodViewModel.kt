/*
 * Turns payment data held in PaymentRepository into LiveData bound to viewModelScope.
 * checkIsReadyToPay writes the wallet list and updatePaymentPlatform writes the selection.
 * paymentMethodState rebuilds the credit card option when either of these, or the card list,
 * changes. It emits nothing until the selection flow holds a non-null value.
 */
package com.gartalor.mobile.viewModel.purchase

import androidx.lifecycle.ViewModel
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.PaymentsClient
import helper.GooglePayHelper
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import creditcard.CreditCardPaymentProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import model.PaymentSelection
import ai.PaymentMethod
import paymentmethod.PaymentMethodOption
import repository.PaymentRepository
import wallet.WalletRepository

@HiltViewModel
class PaymentMethodViewModel @Inject constructor(
  val dispatcher: CoroutineDispatcher,
  private val walletRepository: WalletRepository,
  val paymentMethodRepository: PaymentRepository,
) : ViewModel() {

  /** Google Pay is offered while [paymentsClient] says the device is ready for it. */
  fun checkIsReadyToPay(paymentsClient: PaymentsClient) {
    // Blocks on the Play services task and rethrows an ApiException from it; comparing with true
    // turns a null result into false.
    val ready = paymentsClient.isReadyToPay(GooglePayHelper.readyToPayRequest()).getResult(ApiException::class.java) == true
    paymentMethodRepository.wallets.value = if (ready) listOf(PaymentMethod.GOOGLE_PAY) else emptyList()
  }

  val paymentMethodUiState =
    paymentMethodRepository.paymentMethods.asLiveData(viewModelScope.coroutineContext)

  /**
   * Emits null when the card list is empty, which clears the option even if a profile is selected.
   */
  private val creditCardFlow = combine(
    paymentMethodRepository.creditCards.map { it.isNotEmpty() },
    paymentMethodRepository.paymentSelection.filterNotNull(),
  ) { hasCreditCards, selection ->
    if (hasCreditCards) toCreditCardOption(selection) else null
  }

  /**
   * The two branches interleave, so the LiveData holds whichever emitted last. The wallet branch
   * ignores its flag and rebuilds the option from the selection on every change to wallets or
   * selection.
   */
  val paymentMethodState = merge(
    creditCardFlow,
    combine(
      paymentMethodRepository.wallets.map { it.isNotEmpty() },
      paymentMethodRepository.paymentSelection.filterNotNull(),
    ) { _, selection ->
      toCreditCardOption(selection)
    },
  ).asLiveData(viewModelScope.coroutineContext)

  /** Builds the credit card option from the selected credit card profile, if there is one. */
  private fun toCreditCardOption(selection: PaymentSelection): PaymentMethodOption.CreditCard? {
    val paymentProfile = selection.creditCardPaymentProfile?.paymentProfile ?: return null
    return PaymentMethodOption.CreditCard(
      paymentProfile.cardTypeId.drawableResId,
      paymentProfile.last4,
      selection.creditCardPaymentProfile!!,
    )
  }

  /**
   * If the current selection is null it stays null, so this call changes nothing until the
   * selection is seeded elsewhere.
   */
  fun updatePaymentPlatform(paymentPlatform: PaymentMethod, creditCardPaymentProfile: CreditCardPaymentProfile?) {
    paymentMethodRepository.paymentSelection.update {
      it?.copy(creditCardPaymentProfile = creditCardPaymentProfile, paymentPlatform = paymentPlatform)
    }
  }
}
