package com.gartalor.mobile.view.fragment.visit.cards

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.gartalor.mobile.databinding.FragmentMakeReservationVisitBinding
import com.gartalor.mobile.view.activity.reservation.ReservationsPackagesActivity
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import common.BaseFragment
import common.FragmentNavigator
import dagger.hilt.android.AndroidEntryPoint
import datetime.CalendarDate
import datetime.TimeOfDay
import delegate.viewBinding
import javax.inject.Inject
import model.SiteInfo

@AndroidEntryPoint
class MakeReservationVisitFragment : BaseFragment(0) {

    val binding by viewBinding(FragmentMakeReservationVisitBinding::bind)

    /**
     * The view model is scoped to the owner returned by b0(), so this card can share visit state
     * with that owner instead of holding its own copy.
     */
    private val viewModel: VisitsViewModel by viewModels(ownerProducer = { b0() })

    @Inject
    lateinit var analytics: AnalyticsTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val guard = FragmentNavigator(this)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, even if the
        // fragment lives on.
        viewModel.visitAndSite.observe(viewLifecycleOwner, Observer(guard))
    }

    fun openReservationPackages(
        siteInfo: SiteInfo,
        selectedDate: CalendarDate,
        time: TimeOfDay?
    ) {
        val intent = Intent(requireContext(), ReservationsPackagesActivity::class.java)
            .putExtra("SiteInfo", siteInfo)
            .putExtra("selectedDate", selectedDate)
            .apply {
                // The "time" extra is added only when a time is given, so the receiving activity
                // must treat its absence as no preselected time rather than expect a null value.
                time?.let {
                    putExtra("time", it)
                }
            }
        startActivity(intent)
        // The analytics event is logged after startActivity, so navigation still happens if
        // building or sending the event fails.
        AnalyticsTracker.createBundle("Clicked").apply {
            AnalyticsTracker.addSiteInfo(this, siteInfo)
            analytics.trackEvent(this, "MakeReservationCTAButton")
        }
    }
}
