/*
 * Hosts a redeem-bundle card inside a parent fragment, reading the visit and site from the
 * VisitsViewModel that the parent owns. An activity-result launcher is set up when the fragment is
 * constructed, and observation starts only once the view exists.
 */
package com.gartalor.mobile.view.fragment.visit.cards

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import base.BaseFragment
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentRedeemBundleCardBinding
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import androidx.activity.result.contract.ActivityResultContracts
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import redeem.RedeemResultCallback

@AndroidEntryPoint(BaseFragment::class)
class RedeemBundleCardFragment : Hilt_RedeemBundleCardFragment(R.layout.fragment_redeem_bundle_card) {

    @Inject lateinit var analytics: AnalyticsTracker

    private val binding by viewBinding(FragmentRedeemBundleCardBinding::bind)
    /**
     * Scoped to the parent fragment, so this card reads the same VisitsViewModel instance as its
     * sibling cards.
     */
    private val visitsViewModel by viewModels<VisitsViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Registered as a field initializer so registration happens before the fragment is created,
     * which AndroidX requires.
     */
    private val redeemLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RedeemResultCallback(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to the view lifecycle, so the observer detaches when the view is destroyed and is
        // added again on recreation.
        visitsViewModel.visitAndSite.observe(viewLifecycleOwner, ::handleRedeemableVisit)
    }

    private fun handleRedeemableVisit(visitAndSite: Any?) {
    }
}
