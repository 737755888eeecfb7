/*
 * Holds the dispatcher, reservation repository and analytics tracker for the bundle offer details
 * screen, declaring no state or methods of its own.
 */
package com.gartalor.mobile.view.fragment.reservation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import oi.ReservationRepository
import pi.AnalyticsTracker

class CheckoutPurchaseBundleOfferDetailsViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: ReservationRepository,
    private val tracker: AnalyticsTracker,
) : ViewModel()
