/*
 * Lists a visit's reservations and doubles as the observer of the sites list. Each onChanged
 * rebuilds the siteId lookup and attaches this adapter to the fragment's rv_reservations again, so
 * the list only appears once sites have been delivered. Each row shows the venue name as its
 * title, and the time, players and site address as its detail.
 */
package am

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.fragment.visit.cards.CurrentReservationsVisitFragment
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import visitdetails.VisitReservation
import java.util.Locale

/** The reservations card's list: once the sites arrive, each of [reservations] with its time, players and site address. */
class ReservationsAdapter(
    private val fragment: CurrentReservationsVisitFragment,
    private val reservations: List<VisitReservation>
) : RecyclerView.Adapter<ReservationsAdapter.Row>(), Observer<List<SiteInfo>> {
    private var sites: Map<Int, SiteInfo> = emptyMap()

    class Row(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_visit_row, parent, false)
    ) {
        val title: TextView = itemView.findViewById(R.id.tv_row_title)
        val detail: TextView = itemView.findViewById(R.id.tv_row_detail)
    }

    override fun onChanged(value: List<SiteInfo>) {
        sites = value.associateBy { it.siteId }
        // If the fragment has no view yet, this does nothing and the list stays unattached until
        // the next onChanged.
        fragment.view?.findViewById<RecyclerView>(R.id.rv_reservations)?.adapter = this
    }

    override fun getItemCount() = reservations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(parent)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val reservation = reservations[position]
        // arrivalTime must be an ISO local time such as 18:30, which shows as 6:30 PM; any other
        // text makes parse throw.
        val time = LocalTime.parse(reservation.arrivalTime).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US))
        holder.title.text = fragment.getString(R.string.gartalor_location, reservation.venueName)
        holder.detail.text = fragment.getString(
            R.string.visit_reservation_detail, time, reservation.players, sites[reservation.siteId]?.getFullAddress().orEmpty()
        )
    }
}
