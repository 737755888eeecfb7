package com.gartalor.mobile.view.fragment.visit.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import base.BaseFragment
import com.gartalor.base.databinding.FragmentContainerViewBinding
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import com.gartalor.mobile.view.fragment.visit.jtw.OnWaitListFragment
import com.gartalor.mobile.view.fragment.visit.jtw.OnWaitListViewModel
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import dagger.hilt.android.AndroidEntryPoint
import kh.applyTransactionDefaults
import ng.WaitListStatusResult

@AndroidEntryPoint(BaseFragment::class)
class OnWaitlistVisitFragment : Hilt_OnWaitlistVisitFragment(R.layout.fragment_container_view) {

    private val binding by viewBinding(FragmentContainerViewBinding::bind)
    /**
     * The owner is the parent fragment rather than this fragment, so this card shares one VisitsViewModel
     * instance with others that use the same owner.
     */
    private val visitsViewModel by viewModels<VisitsViewModel>(
        ownerProducer = { requireParentFragment() }
    )
    /**
     * Scoped to this fragment, so wait list state is dropped when this card is destroyed.
     */
    private val waitListViewModel by viewModels<OnWaitListViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        childFragmentManager.commit {
            applyTransactionDefaults()
            // Places the wait list screen into this card's container view
            replace(binding.root.id, OnWaitListFragment::class.java, Bundle.EMPTY)
        }

        // Observing with viewLifecycleOwner detaches these observers when the view is destroyed,
        // so a recreated view does not leave duplicate callbacks.
        waitListViewModel.result.observe(viewLifecycleOwner, ::handleWaitListResult)

        visitsViewModel.status.observe(viewLifecycleOwner, ::handleStatus)

        visitsViewModel.visitAndSite.observe(viewLifecycleOwner, ::handleVisitAndSite)
    }

    private fun handleWaitListResult(result: Any?) {
    }

    private fun handleStatus(status: Any?) {
        // The panel shows the member's place on the waitlist.
        (status as? WaitListStatusResult)?.let { binding.container.getFragment<OnWaitListFragment>().observeWaitListStatus(it) }
    }

    private fun handleVisitAndSite(visitAndSite: Any?) {
    }
}
