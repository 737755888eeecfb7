package com.gartalor.mobile.viewModel.purchase

/** A promo code the server accepted: the code and what it gives. */
data class PromoCodeItemUIState(val code: String = "", val description: String = "")

/** What is wrong with the typed code. */
enum class ValidationError { EMPTY }

/** Whether a code can be added now or one is being checked. */
enum class PromoCodeSelectorState { ValidatingCode, ReadyToAdd }

/**
 * The selector's whole state: the accepted codes, whether Add is enabled, and whether a code is
 * being checked.
 */
data class PromoCodeSelectorUIState(val coupons: List<PromoCodeItemUIState>, val canAdd: Boolean, val state: PromoCodeSelectorState)
