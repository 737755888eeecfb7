/*
 * Builds the Visits tab from two child areas: a navigation host, and a card list that is swapped
 * whole each time the view model emits a visit. Refresh, alerts and navigation requests all go
 * through the same view model.
 */
package Va

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import androidx.fragment.app.viewModels
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import base.BaseFragment
import com.gartalor.mobile.R
import com.gartalor.mobile.view.fragment.visit.ReservationGroupFragment
import com.gartalor.mobile.view.fragment.visit.cards.CurrentReservationsVisitFragment
import com.gartalor.mobile.view.fragment.visit.cards.JtwVisitFragment
import com.gartalor.mobile.view.fragment.visit.cards.MakeReservationVisitFragment
import com.gartalor.mobile.view.fragment.visit.cards.OnWaitlistVisitFragment
import com.gartalor.mobile.view.fragment.visit.cards.RedeemBundleCardFragment
import com.gartalor.mobile.view.fragment.visit.cards.ReservationsGroupVisitFragment
import com.gartalor.mobile.view.fragment.visit.cards.TodaysVisitLoadingFragment
import com.gartalor.mobile.view.fragment.visit.cards.VenueHeaderVisitFragment
import com.gartalor.mobile.view.fragment.visit.cards.VisitPlansVisitFragment
import com.gartalor.mobile.view.fragment.visit.cards.WaitListGroupVisitFragment
import com.gartalor.mobile.view.fragment.visit.cards.WalkInVisitFragment
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import dagger.hilt.android.AndroidEntryPoint
import visitdetails.VisitDetails

/**
 * The Visits tab: the member's visit today as cards, which share this tab's [VisitsViewModel]. The loading card shows
 * until the visit arrives; then the cards of the visit's state: on a waitlist, with reservations, or neither. A card
 * that goes further (the group's reservation) opens in the tab's navigation host over the cards.
 */
@AndroidEntryPoint(BaseFragment::class)
class VisitsFragment : Hilt_VisitsFragment(R.layout.fragment_visits) {
    private val viewModel: VisitsViewModel by viewModels()
    /**
     * Stays false until the first onResume, so the resume right after view creation does not call
     * refresh on top of the load already observed.
     */
    private var resumedBefore = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host is created only while its container is empty; after recreation the restored
        // host keeps its graph, and a second one would stack over it.
        if (childFragmentManager.findFragmentById(R.id.fl_visits_nav) == null) {
            val navHost = NavHostFragment()
            // commitNow creates the host at once, so its navController exists when the graph is
            // set just below.
            childFragmentManager.commitNow {
                add(R.id.fl_visits_nav, navHost)
                setPrimaryNavigationFragment(navHost)
            }
            // The start destination is a bare Fragment, a blank page over the cards; the
            // reservation group is the only other destination.
            navHost.navController.graph = navHost.navController.createGraph(R.id.visits_nav_graph, R.id.visits_home) {
                fragment<Fragment>(R.id.visits_home)
                fragment<ReservationGroupFragment>(R.id.reservation_group_fragment)
            }
        }
        // Each new view starts on the loading card, which the first visitAndSite value replaces.
        showCards(listOf(TodaysVisitLoadingFragment::class.java))
        // Only the visit half of the pair is used; cardsFor also reads bayState from the view
        // model.
        viewModel.visitAndSite.observe(viewLifecycleOwner) { (visit, _) -> showCards(cardsFor(visit)) }
        viewModel.alerts.observe(viewLifecycleOwner) { error ->
            view.findViewById<TextView>(R.id.tv_visits_message).apply {
                text = error?.message
                // A null error hides the message line, so a cleared alert removes the old text
                // from view.
                visibility = if (error == null) View.GONE else View.VISIBLE
            }
        }
        viewModel.navigation.observe(viewLifecycleOwner) { target ->
            target ?: return@observe
            // The target is cleared before the activity starts, so the value LiveData replays to a
            // recreated view does not start the same activity twice.
            viewModel.navigateTo(null)
            startActivity(target.intent())
        }
    }

    /** Coming back to the tab (from joining or leaving a waitlist, ...) loads today's visit again. */
    override fun onResume() {
        super.onResume()
        if (resumedBefore) viewModel.refresh()
        resumedBefore = true
    }

    /**
     * The cases are checked in order, so bayState 1 wins: a visit with 2 reservations but bayState
     * 1 still gets the waitlist cards. A null visit or an empty reservation list falls to the last
     * set.
     */
    private fun cardsFor(visit: VisitDetails?): List<Class<out Fragment>> = when {
        viewModel.bayState == 1 -> listOf(
            VenueHeaderVisitFragment::class.java, OnWaitlistVisitFragment::class.java, WaitListGroupVisitFragment::class.java,
            VisitPlansVisitFragment::class.java
        )
        visit?.reservations?.reservations.orEmpty().isNotEmpty() -> listOf(
            VenueHeaderVisitFragment::class.java, ReservationsGroupVisitFragment::class.java,
            CurrentReservationsVisitFragment::class.java, VisitPlansVisitFragment::class.java
        )
        else -> listOf(
            VenueHeaderVisitFragment::class.java, JtwVisitFragment::class.java, WalkInVisitFragment::class.java,
            MakeReservationVisitFragment::class.java, RedeemBundleCardFragment::class.java, VisitPlansVisitFragment::class.java
        )
    }

    private fun showCards(cards: List<Class<out Fragment>>) {
        childFragmentManager.commitNow {
            // Every fragment in the card container goes, the loading card included, while the nav
            // host sits in another container and stays. commitNow finishes the swap before the
            // next call reads fragments.
            childFragmentManager.fragments.filter { it.id == R.id.ll_visit_cards }.forEach { remove(it) }
            // Cards are added in list order with no arguments, so the order in cardsFor is the
            // order they are added.
            cards.forEach { add(R.id.ll_visit_cards, it, null) }
        }
    }
}
