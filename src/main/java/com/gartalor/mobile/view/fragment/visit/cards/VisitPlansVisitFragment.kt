/*
 * Shows a visit's active plans in a list, ordered by VisitPlanComparator. The visit comes from
 * visitAndSite on the view model shared with the parent fragment. Each emission filters and sorts
 * the plans; if any remain, it reveals the root and installs a fresh adapter with the current
 * user's member id and the upcoming-visit storage map.
 */
package com.gartalor.mobile.view.fragment.visit.cards

import am.VisitPlanComparator
import base.BaseFragment
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.gartalor.mobile.R
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import dagger.hilt.android.AndroidEntryPoint
import il.VisitPlansAdapter
import javax.inject.Inject
import com.gartalor.mobile.databinding.FragmentVisitPlansBinding
import com.gartalor.base.util.delegate.viewBinding
import viewmodel.AccountViewModel
import um.UpcomingVisitViewModel

@AndroidEntryPoint(BaseFragment::class)
class VisitPlansVisitFragment : Hilt_VisitPlansVisitFragment(
    R.layout.fragment_visit_plans
) {
    @Inject
    lateinit var upcomingVisitViewModel: UpcomingVisitViewModel

    @Inject
    lateinit var accountViewModel: AccountViewModel

    private val binding by viewBinding(FragmentVisitPlansBinding::bind)

    private val viewModel: VisitsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.visitAndSite.observe(viewLifecycleOwner) {
            // Plans come from the visit, the first element of the visit-and-site pair; a null anywhere
            // along the chain shows nothing.
            val plans = it?.first?.visitPlans?.plans
            // Filtering comes before sorting, so plans [inactive A, active B, active C] become [B,
            // C] in comparator order.
            plans?.filter { it.isActive }?.sortedWith(VisitPlanComparator())?.let {
                // An empty result changes nothing, and the root is never hidden here, so a list
                // shown earlier stays on screen.
                if (it.isNotEmpty()) {
                    binding.root.visibility = View.VISIBLE
                    binding.rvPlans.adapter = VisitPlansAdapter(
                        it,
                        accountViewModel.getUser().memberId,
                        upcomingVisitViewModel.storage.map
                    )
                }
            }
        }
    }
}
