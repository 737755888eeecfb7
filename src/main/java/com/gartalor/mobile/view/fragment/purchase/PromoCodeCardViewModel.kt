/*
 * Turns the repository's single offer value into three LiveData streams for the promo card:
 * whether entry is allowed, whether an offer is applied, and the applied code's text. applyOffer
 * writes that same value, so each write updates all three streams.
 */
package com.gartalor.mobile.view.fragment.purchase

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import repository.PromoCodeRepository

@HiltViewModel
class PromoCodeCardViewModel @Inject constructor(
  private val dispatcher: CoroutineDispatcher,
  private val repository: PromoCodeRepository,
  private val analytics: AnalyticsTracker,

) : ViewModel() {

  /**
   * True only while no offer is set, which enables the entry view.
   */
  val offerState = repository.offerFlow.map { it == null }.asLiveData(viewModelScope.coroutineContext)

  val promoState = repository.offerFlow.map { it != null }.asLiveData(viewModelScope.coroutineContext)

  /**
   * Skips null and blank codes, so a blank code marks the card applied but leaves the title at its
   * last value.
   */
  val appliedState = repository.offerFlow.filterNotNull().transform {
    if (it.isNotBlank()) emit(it)
  }.asLiveData(viewModelScope.coroutineContext)

  /** The offer [code] applied to the purchase (null: removed). */
  fun applyOffer(code: String?) {
    // Passing null removes the offer, and every write reruns all three derived streams.
    repository.offerFlow.value = code
  }
}
