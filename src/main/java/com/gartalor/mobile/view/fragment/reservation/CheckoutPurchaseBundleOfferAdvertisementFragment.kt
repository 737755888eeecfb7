/*
 * Shows a purchase bundle offer advertisement card whose view observes the ad view model's UI
 * state with the view's lifecycle owner, handing each update to a UiStateObserver built on this
 * fragment.
 */
package com.gartalor.mobile.view.fragment.reservation

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import ki.FragmentPurchaseBundleOfferCardBinding
import nh.viewBinding
import wl.UiStateObserver

class CheckoutPurchaseBundleOfferAdvertisementFragment : wl.BaseCardFragment(0) {

    // region Delegated Properties

    private val viewModel by viewModels<PurchaseBundleOfferAdViewModel>()

    // endregion Delegated Properties

    // region Bindings

    val binding by viewBinding(FragmentPurchaseBundleOfferCardBinding::bind)

    // endregion Bindings

    val offerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    // region Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // region ViewModel

        viewModel.uiState.observe(viewLifecycleOwner, UiStateObserver(this))

        // endregion ViewModel

    }

    // endregion Lifecycle
}
