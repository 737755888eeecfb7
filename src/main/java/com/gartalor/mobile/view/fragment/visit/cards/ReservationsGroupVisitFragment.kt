/*
 * Shows a reservation card for the visit held by the parent fragment's VisitsViewModel. Each
 * emission of visitAndSite first hides the card. It is filled in and made visible only if the
 * result's visit has a reservation group, showing the venue and a 12-hour arrival time. Tapping
 * the card navigates to the reservation group screen with that reservation.
 */
package com.gartalor.mobile.view.fragment.visit.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.gartalor.mobile.R
import com.gartalor.mobile.VisitsNavGraphDirections
import com.gartalor.mobile.databinding.ItemReservationBinding
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import com.gartalor.base.util.delegate.viewBinding
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import base.BaseFragment
import util.formatTo12HrWithAmPm
import java.util.Locale

class ReservationsGroupVisitFragment : BaseFragment(R.layout.item_reservation) {

    private val binding by viewBinding(ItemReservationBinding::bind)
    /**
     * Scoped to the parent fragment, so this card observes the same VisitsViewModel instance as
     * the parent.
     */
    private val viewModel by viewModels<VisitsViewModel>(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hidden until a reservation group arrives, so an empty card never shows when the result,
        // its visit or the group is null.
        binding.root.visibility = View.GONE
        viewModel.visitAndSite.observe(viewLifecycleOwner) { result ->
            binding.root.visibility = View.GONE
            result?.first?.reservationGroup
                ?.let { reservation ->
                    binding.apply {
                        root.visibility = View.VISIBLE
                        venueText.text = getString(R.string.gartalor_location, reservation.venueName)

                        // The arrival time is parsed as an ISO local time, so "18:30" on the
                        // reservation date gives 18:30 that day; a malformed string makes parse
                        // throw.
                        val reservationTime = LocalDateTime.of(reservation.date, LocalTime.parse(reservation.arrivalTime))
                        timeText.text = getString(R.string.reservation_today_at_time, formatTo12HrWithAmPm(Locale.getDefault(), reservationTime))

                        root.setOnClickListener {
                            findNavController().navigate(VisitsNavGraphDirections.toReservationGroupFragment(reservation))
                        }
                    }
                }
        }
    }
}
