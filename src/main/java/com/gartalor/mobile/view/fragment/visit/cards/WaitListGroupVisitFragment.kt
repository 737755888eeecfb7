package com.gartalor.mobile.view.fragment.visit.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import base.BaseFragment
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.ItemReservationBinding
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import com.gartalor.base.util.delegate.viewBinding
import jh.setHtml

class WaitListGroupVisitFragment : BaseFragment(R.layout.item_reservation) {

    /**
     * The view model is scoped to the parent fragment, so this card reads the same
     * visitAndSite data as whatever else uses that owner.
     */
    private val viewModel: VisitsViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val binding by viewBinding(ItemReservationBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The card stays hidden until the visit has a wait-list group
        binding.root.visibility = View.GONE

        // A null pair, visit or wait-list group leaves the card as it was, so a card already shown
        // is not hidden again.
        viewModel.visitAndSite.observe(viewLifecycleOwner) { visitAndSite_ ->
            visitAndSite_?.first?.waitListGroup?.let { waitListGroup ->
                binding.root.visibility = View.VISIBLE
                with (binding) {
                    tvLocation.text = getString(R.string.gartalor_location, waitListGroup.venueName)
                    tvDate.setHtml(getString(R.string.arrive_by_time, waitListGroup.estimatedArriveByTime), false)
                    // The click listener is replaced on each emission, so a tap opens the
                    // coordinates of the latest wait-list group.
                    root.setOnClickListener { viewModel.navigateTo(GoogleMaps(waitListGroup.coordinates)) }
                }
            }
        }
    }
}
