/*
 * A visit card that opens the reservation packages screen and records analytics. It reads visit
 * state from the parent fragment's view model and passes each update to a navigator built around
 * this fragment.
 */
package com.gartalor.mobile.view.fragment.visit.cards

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationsPackagesActivity
import com.gartalor.mobile.databinding.FragmentMakeReservationVisitBinding
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import base.BaseFragment
import common.FragmentNavigator
import dagger.hilt.android.AndroidEntryPoint
import date.CalendarDate
import datetime.TimeOfDay
import com.gartalor.base.util.delegate.viewBinding
import javax.inject.Inject
import com.gartalor.base.data.model.venue.SiteInfo

@AndroidEntryPoint(BaseFragment::class)
class MakeReservationVisitFragment : Hilt_MakeReservationVisitFragment(R.layout.fragment_make_reservation_visit) {

    val binding by viewBinding(FragmentMakeReservationVisitBinding::bind)

    /**
     * The view model is scoped to the parent fragment, so this card can share visit state
     * with that owner instead of holding its own copy.
     */
    private val viewModel: VisitsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    @Inject
    lateinit var analytics: AnalyticsTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Using viewLifecycleOwner ends the subscription when the view is destroyed, so recreating
        // the view does not stack duplicate observers.
        viewModel.visitAndSite.observe(viewLifecycleOwner, Observer(FragmentNavigator(this)))
    }

    fun openReservationPackages(
        siteInfo: SiteInfo,
        selectedDate: CalendarDate,
        time: TimeOfDay?
    ) {
        val intent = Intent(requireContext(), ReservationsPackagesActivity::class.java)
            .putExtra("SiteInfo", siteInfo as Parcelable)
            .putExtra("selectedDate", selectedDate)
            .apply {
                // A null time adds no "time" extra at all, so the started activity finds that key
                // absent.
                time?.let {
                    putExtra("time", it)
                }
            }
        startActivity(intent)
        // The "Clicked" bundle gets the site info and is logged as "MakeReservationCTAButton" only
        // after the activity is started.
        analytics.createEventBundle("Clicked").apply {
            AnalyticsTracker.addSiteInfo(this, siteInfo)
            analytics.logEvent(this, "MakeReservationCTAButton")
        }
    }
}
