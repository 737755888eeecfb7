package com.gartalor.mobile.view.fragment.visit.cards

import am.Hilt_VisitPlansVisitFragment
import am.VisitPlanComparator
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import dagger.hilt.android.AndroidEntryPoint
import il.VisitPlansAdapter
import javax.inject.Inject
import ki.FragmentVisitPlansBinding
import nh.viewBinding
import rg.AccountViewModel
import um.UpcomingVisitViewModel

@AndroidEntryPoint
class VisitPlansVisitFragment : Hilt_VisitPlansVisitFragment(
    0
) {
    @Inject
    lateinit var upcomingVisitViewModel: UpcomingVisitViewModel

    @Inject
    lateinit var accountViewModel: AccountViewModel

    private val binding by viewBinding(FragmentVisitPlansBinding::bind)

    private val viewModel: VisitsViewModel by viewModels(ownerProducer = { b0() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.visitAndSite.observe(viewLifecycleOwner) {
            // Plans come from the second element of the visit-and-site pair; a null anywhere along
            // the chain shows nothing.
            val plans = it?.second?.visitPlans?.plans
            // Only active plans are kept, ordered by VisitPlanComparator before reaching the
            // adapter.
            plans?.filter { it.isActive }?.sortedWith(VisitPlanComparator())?.let {
                // With no active plans the root keeps whatever visibility it had and no adapter is
                // set; a later non-empty list replaces the adapter.
                if (it.isNotEmpty()) {
                    binding.root.visibility = View.VISIBLE
                    binding.rvPlans.adapter = VisitPlansAdapter(
                        it,
                        accountViewModel.getAccount().memberId,
                        upcomingVisitViewModel.storage.map
                    )
                }
            }
        }
    }
}
