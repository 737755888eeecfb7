/*
 * Shows the free times a view model loads for the site and party in the fragment arguments, one
 * button each, and turns a pick into the next booking screen. The view model is built from the
 * same arguments through the injected factory. The header text comes from the SiteInfo and the
 * parsed day, and each new times value rebuilds the list. The picked time travels on as an
 * AvailabilityTime extra alongside every original argument.
 */
package availability

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.module.ReservationCheckoutActivity
import com.gartalor.mobile.view.activity.reservation.ReservationVerifyPhoneActivity
import com.gartalor.mobile.viewModel.reservation.ReservationSuggestedTimesViewModel
import com.gartalor.mobile.viewModel.reservation.toSuggestedTimesArgs
import dagger.hilt.android.AndroidEntryPoint
import el.ButtonRowsAdapter
import extensions.setVisible
import java.util.Locale
import javax.inject.Inject
import org.threeten.bp.format.DateTimeFormatter

/**
 * Pick a time: the times the site of the arguments has free for their party on their day (the screen's extras:
 * "SiteInfo", "players", the AvailabilityTime or "selectedDate"). A signed-in guest goes on to checkout with the time,
 * any other guest to the phone check.
 */
@AndroidEntryPoint(Fragment::class)
class ReservationAvailabilityFragment : Hilt_ReservationAvailabilityFragment(R.layout.fragment_reservation_availability) {
    @Inject
    lateinit var factory: ReservationSuggestedTimesViewModel.ViewModelFactory

    private val viewModel: ReservationSuggestedTimesViewModel by viewModels {
        // The factory is read only inside this lazy initializer, on the first use of viewModel in
        // onViewCreated, after Hilt has injected it.
        viewModelFactory { initializer { factory.create(requireArguments()) } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val site = args.getSerializable("SiteInfo") as SiteInfo?
        val day = args.toSuggestedTimesArgs()
        // A missing SiteInfo, or arguments that toSuggestedTimesArgs cannot turn into a day, show
        // the no-site text instead of the day line.
        view.findViewById<TextView>(R.id.tv_day).text = if (site == null || day == null) getString(R.string.availability_no_site)
        else getString(R.string.availability_day, site.displayNameOrName(), day.date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US)), day.players)
        val times = view.findViewById<RecyclerView>(R.id.rv_times)
        times.layoutManager = LinearLayoutManager(context)
        val empty = view.findViewById<TextView>(R.id.tv_times_empty)
        val clock = DateTimeFormatter.ofPattern("h:mm a", Locale.US)
        viewModel.times.observe(viewLifecycleOwner) { list ->
            val free = list?.times.orEmpty()
            // A null result counts as empty, so the empty message shows and the list gets no
            // buttons.
            empty.setVisible(free.isEmpty())
            times.adapter = ButtonRowsAdapter(free, { it.toAvailabilityTime().date.format(clock) }) { picked ->
                val next = if (args.getBoolean("userLoggedIn")) Intent(requireContext(), ReservationCheckoutActivity::class.java)
                else Intent(requireContext(), ReservationVerifyPhoneActivity::class.java)
                // putExtras(args) forwards every argument, so the next screen sees the same site
                // and players; the AVAILABILITY_TIME extra adds the pick.
                startActivity(next.putExtras(args).putExtra(AvailabilityTime.AVAILABILITY_TIME, picked.toAvailabilityTime()))
            }
        }
    }
}
