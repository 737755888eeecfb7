/*
 * ViewModel holding a saved-state value and the account and reservation-details repositories; it
 * declares no members of its own.
 */
package com.gartalor.mobile.view.fragment.reservation

import account.AccountRepository
import androidx.lifecycle.ViewModel
import data.ReservationDetailsRepository
import tp.b_2

class PurchaseBundleOfferViewModel(
    private val savedStateHandle: b_2,
    private val accountRepository: AccountRepository,
    private val reservationRepository: ReservationDetailsRepository,
) : ViewModel()
