/*
 * Shows a walk-in visit card: each visitAndSite update from the parent-scoped visits view model
 * asks this fragment's own wait-time view model for an estimate, and its results are observed
 * while the view lives.
 */
package com.gartalor.mobile.view.fragment.visit.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import analytics.AnalyticsTracker
import base.BaseFragment
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentWalkInVisitBinding
import com.gartalor.mobile.viewModel.WaitTimeViewModel
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import com.gartalor.base.util.delegate.viewBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class WalkInVisitFragment : Hilt_WalkInVisitFragment(R.layout.fragment_walk_in_visit) {

    /**
     * Scoped to the parent fragment, so it shares visitAndSite with other cards under that parent.
     */
    private val visitsViewModel: VisitsViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Scoped to this fragment, so each card keeps its own wait-time state.
     */
    private val waitTimeViewModel: WaitTimeViewModel by viewModels()
    val binding by viewBinding(FragmentWalkInVisitBinding::bind)
    lateinit var analytics: AnalyticsTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The request sent is waitTimeViewModel's stored reservationWaitTimeRequest, not one built
        // from the observed site.
        visitsViewModel.visitAndSite.observe(viewLifecycleOwner) { (_, site) ->
            waitTimeViewModel.getEstimatedWaitTime(waitTimeViewModel.reservationWaitTimeRequest)
        }

        waitTimeViewModel.waitTimeResults.observe(viewLifecycleOwner) { waitTimeResponse ->
        }
    }

}
