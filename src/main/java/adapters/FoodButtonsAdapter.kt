/*
 * Shows each food link as a text button in a RecyclerView: onCreateViewHolder inflates a
 * TextView-rooted item, and onBindViewHolder sets the link's title and a click that hands its url
 * to the listener, which does the opening.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.base.data.model.venue.FoodLink
import com.gartalor.mobile.R

/** A venue's food buttons; a tap asks [listener] to open the button's page. */
class FoodButtonsAdapter(private val links: List<FoodLink>, private val listener: ReservationFoodListener) :
    RecyclerView.Adapter<FoodButtonsAdapter.Holder>() {
    interface ReservationFoodListener {
        fun openUrl(url: String)
    }

    class Holder(val button: TextView) : RecyclerView.ViewHolder(button)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_booking_choice, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val link = links[position]
        holder.button.text = link.title
        holder.button.setOnClickListener { listener.openUrl(link.url) }
    }

    override fun getItemCount() = links.size
}
