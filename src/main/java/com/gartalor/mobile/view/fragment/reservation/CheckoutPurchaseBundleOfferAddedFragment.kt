/*
 * Displays the purchase bundle offer added screen: once the view exists, it observes the view
 * model's state with the view's lifecycle owner and hands each update to a StateObserver built on
 * this fragment.
 */
package com.gartalor.mobile.view.fragment.reservation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import ki.FragmentCheckoutPurchaseBundleOfferAddedBinding
import nh.viewBinding
import wl.StateObserver

class CheckoutPurchaseBundleOfferAddedFragment : wl.BaseBindingFragment(0) {

    /**
     * Scoped to this fragment by viewModels(), so the instance survives configuration changes.
     */
    private val viewModel by viewModels<CheckoutPurchaseBundleOfferAddedViewModel>()

    val binding by viewBinding(FragmentCheckoutPurchaseBundleOfferAddedBinding::bind)

    // region Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // State
        viewModel.state.observe(viewLifecycleOwner, StateObserver(this))

    }

    // endregion Lifecycle
}
