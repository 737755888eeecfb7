/*
 * Shows ReservationsAvailabilityActivity's availability. onCreate copies "players" into the view
 * model before any view exists. onViewCreated observes two sources: reservationDates fills the
 * date strip and quickReservations fills the time list. The host's mSelectedDate is the state they
 * share. Picking a date stores it there, clears the chosen time and reloads availability for that
 * date.
 */
package el

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationsAvailabilityActivity
import extensions.setVisible
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

/**
 * The availability of ReservationsAvailabilityActivity: the dates its site takes this party on (a strip), and the
 * free times of the chosen date; picking a time hands it to the screen. Its "players" are the party being booked.
 */
class AvailabilityFragment : BaseFragment(R.layout.fragment_availability) {
    /**
     * Casts on every access, so it throws when the fragment is detached or hosted by another
     * activity.
     */
    private val host get() = requireActivity() as ReservationsAvailabilityActivity
    private val dayFormat = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)
    private val timeFormat = DateTimeFormatter.ofPattern("h:mm a", Locale.US)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 when the "players" argument is absent.
        host.reservationViewModel.experimentState.players = requireArguments().getInt("players")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dates = view.findViewById<RecyclerView>(R.id.rv_dates)
        dates.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val times = view.findViewById<RecyclerView>(R.id.rv_times)
        times.layoutManager = LinearLayoutManager(context)
        val bucket = view.findViewById<TextView>(R.id.tv_reservation_string)
        val empty = view.findViewById<TextView>(R.id.tv_times_empty)

        // Each emission replaces the date adapter as a whole.
        host.reservationViewModel.reservationDates.observe(viewLifecycleOwner) { loaded ->
            host.reservationViewModel.experimentState.reservationString?.let { bucket.text = "${it.title}: ${it.description}" }
            dates.adapter = ButtonRowsAdapter(loaded?.localDates().orEmpty(), { date ->
                date.format(dayFormat).let { if (date == host.mSelectedDate) getString(R.string.availability_date_selected, it) else it }
            }) { date ->
                host.mSelectedDate = date
                // Rebinds every date, so the previously selected date loses its marker.
                dates.adapter?.notifyDataSetChanged()
                // Clears any chosen time before the new date's times load.
                ReservationsAvailabilityActivity.onTimeSelected(host, null)
                // Nothing is loaded when the host has no siteInfo.
                host.siteInfo?.let { host.loadAvailability(date, it) }
            }
        }
        host.selectionViewModel.quickReservations.observe(viewLifecycleOwner) { result ->
            val free = result.data?.times.orEmpty()
            // An error message takes precedence over the no-times text, but the view is shown only
            // when the list is empty.
            empty.text = result.error?.message ?: getString(R.string.availability_no_times, host.mSelectedDate.format(dayFormat))
            empty.setVisible(free.isEmpty())
            // Each time is labeled like "6:30 PM"; tapping it hands its AvailabilityTime to the
            // host.
            times.adapter = ButtonRowsAdapter(free, { it.toAvailabilityTime().date.format(timeFormat) }) {
                ReservationsAvailabilityActivity.onTimeSelected(host, it.toAvailabilityTime())
            }
        }
    }
}
