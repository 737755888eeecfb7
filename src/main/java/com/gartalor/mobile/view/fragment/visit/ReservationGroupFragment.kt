/*
 * Fills the group reservation card from the "reservation" argument once its view exists: venue,
 * day and arrival time, party size and reservation number. Dates and times are always formatted in
 * US English, whatever the device locale.
 */
package com.gartalor.mobile.view.fragment.visit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartalor.mobile.R
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import visitdetails.VisitReservation
import java.util.Locale

/** A reservation of the group today (argument "reservation"): where, when, for how many. */
class ReservationGroupFragment : Fragment(R.layout.fragment_reservation_group) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the argument is missing or is not a VisitReservation.
        val reservation = requireArguments().getSerializable("reservation") as VisitReservation
        view.findViewById<TextView>(R.id.tv_group_venue).text = getString(R.string.gartalor_location, reservation.venueName)
        view.findViewById<TextView>(R.id.tv_group_time).text = getString(
            R.string.reservation_group_time,
            reservation.date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US)),
            LocalTime.parse(reservation.arrivalTime).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US))
        )
        // Reuses the waitlist's party-size plurals, so the wording follows the player count.
        view.findViewById<TextView>(R.id.tv_group_players).text =
            resources.getQuantityString(R.plurals.jtw_party_size, reservation.players, reservation.players)
        view.findViewById<TextView>(R.id.tv_group_number).text = getString(R.string.reservation_number, reservation.reservationId)
    }
}
