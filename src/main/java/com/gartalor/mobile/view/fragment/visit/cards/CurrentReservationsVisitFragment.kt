package com.gartalor.mobile.view.fragment.visit.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentReservationsVisitBinding
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import am.ReservationsAdapter
import javax.inject.Inject
import com.gartalor.base.util.delegate.viewBinding
import analytics.AnalyticsTracker
import account.AccountRepository

@AndroidEntryPoint(BaseFragment::class)
class CurrentReservationsVisitFragment : Hilt_CurrentReservationsVisitFragment(R.layout.fragment_reservations_visit) {

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var analytics: AnalyticsTracker

    private val binding: FragmentReservationsVisitBinding by viewBinding(FragmentReservationsVisitBinding::bind)

    /**
     * Scoped to the parent fragment, so this card shares one VisitsViewModel instance and its
     * visit data with its sibling cards instead of creating its own.
     */
    private val viewModel: VisitsViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var sites: androidx.lifecycle.LiveData<*>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner so observers stop when the view is destroyed; each new
        // emission replaces the venue observer. A null pair, site or reservation list is ignored.
        viewModel.visitAndSite.observe(viewLifecycleOwner, { pair ->
            pair?.first?.reservations?.reservations?.let { reservations ->
                // observe venues for the reservations of the current visit
                sites?.removeObservers(viewLifecycleOwner)
                accountRepository.getSites().also { sites = it }.observe(viewLifecycleOwner, ReservationsAdapter(this, reservations))
            }
        })
    }
}
