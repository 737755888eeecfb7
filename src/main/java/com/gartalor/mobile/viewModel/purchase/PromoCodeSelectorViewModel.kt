/*
 * Keeps the promo code screen's state in one MutableStateFlow seeded from the assisted
 * ReservationAddCouponDTO, and derives LiveData views from it. These views are the raw input, an
 * EMPTY validation error for null or blank input, the whole state, and a coupon list paired with
 * applyingState. updateCoupons writes promoState, and each view follows from that write.
 */
package com.gartalor.mobile.viewModel.purchase

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import checkout.ReservationAddCouponDTO
import model.PromoState

/**
 * The DTO does not come from the injection graph; callers create this view model through Factory,
 * which supplies the DTO.
 */
@HiltViewModel(assistedFactory = PromoCodeSelectorViewModel.Factory::class)
internal class PromoCodeSelectorViewModel @AssistedInject constructor(
  private val dispatcher: CoroutineDispatcher,
  private val analytics: AnalyticsTracker,
  @Assisted private val addCouponDTO: ReservationAddCouponDTO,
) : ViewModel() {

  @AssistedFactory
  interface Factory {
    fun create(addCouponDTO: ReservationAddCouponDTO): PromoCodeSelectorViewModel
  }

  /**
   * Internal UI state holding the coupon code input and the coupon list,
   * seeded with the coupon code of the amplitude coupon, if any.
   */
  private val promoState = MutableStateFlow(PromoState(
    amplitudeCouponCode = addCouponDTO.amplitudeCoupon?.couponCode,
  ))

  /**
   * Coupon code input state.
   * Holds the current input string.
   */
  val couponCodeState = promoState
    .map { it.couponInput }
    .asLiveData(viewModelScope.coroutineContext)

  /**
   * Validation result for the current coupon code input.
   */
  val couponValidation = promoState
    .map { it.couponInput }
    .transform { input ->
      emit(if (input.isNullOrBlank()) ValidationError.EMPTY else null)
    }
    .asLiveData(viewModelScope.coroutineContext)

  val couponListState = promoState.asLiveData(viewModelScope.coroutineContext)

  /**
   * Emits only when the coupons list changes, so edits to the input alone do not rebuild the
   * selector state; a null list becomes empty.
   */
  private val selectorState = promoState
    .distinctUntilChangedBy { it.coupons }
    .map { state -> state.coupons.orEmpty() }

  /**
   * Whether a coupon is currently being applied.
   */
  private val applyingState = MutableStateFlow(false)

  /**
   * While applyingState is true, adding is disabled and the state is ValidatingCode. For example,
   * applying=false gives canAdd=true and ReadyToAdd.
   */
  val state = combine(
    selectorState,
    applyingState,
  ) { coupons, applying ->
    PromoCodeSelectorUIState(
      coupons = coupons,
      canAdd = !applying,
      state = if (applying) PromoCodeSelectorState.ValidatingCode else PromoCodeSelectorState.ReadyToAdd,
    )
  }.asLiveData(viewModelScope.coroutineContext)

  fun updateCoupons(coupons: List<PromoCodeItemUIState>, input: String) {
    // Sets the input and the coupons in one atomic update, so collectors see a single new state
    // rather than two.
    promoState.update { it.copy(couponInput = input, coupons = coupons) }
  }
}
