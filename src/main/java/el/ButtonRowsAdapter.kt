package el

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.R

/** A list of choices shown as tappable rows, each labelled by [label]; a tap hands its item to [onPick]. */
class ButtonRowsAdapter<T>(
    private val items: List<T>,
    private val label: (T) -> CharSequence,
    private val onPick: (T) -> Unit
) : RecyclerView.Adapter<ButtonRowsAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The layout's root must be a TextView; the cast fails otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_booking_choice, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = label(item)
        /**
         * The listener captures this position's item, so a recycled row gets a new listener each
         * time it is bound.
         */
        holder.text.setOnClickListener { onPick(item) }
    }

    override fun getItemCount() = items.size
}
