/*
 * Lists the instant prizes from a scratcher reward result, one row per prize with its name and how
 * many are left. In init, the adapter subscribes to the activity-scoped
 * ScratcherRewardsViewModel's rewardResult. Each result replaces the whole list and redraws it,
 * and nothing shows until the first result arrives. The given context must be a ComponentActivity,
 * and that activity also owns the observation's lifetime.
 */
package el

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.R
import com.gartalor.mobile.viewModel.promo.ScratcherRewardsViewModel
import promogame.InstantPrize

/** The instant prizes of the game the screen's [ScratcherRewardsViewModel] loaded: each prize and how many are left. */
class InstantPrizesAdapter(context: Context) : RecyclerView.Adapter<InstantPrizesAdapter.Holder>() {
    private var prizes: List<InstantPrize> = emptyList()

    init {
        // Any other kind of context fails this cast with a ClassCastException.
        val activity = context as ComponentActivity
        // Scoping to the activity gives this adapter the same view model instance that the screen
        // loads.
        ViewModelProvider(activity)[ScratcherRewardsViewModel::class.java].rewardResult.observe(activity) {
            prizes = it.details.instantPrizes
            // The full redraw is used because a new result can change the list's length and order.
            notifyDataSetChanged()
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_prize_name)
        val remaining: TextView = view.findViewById(R.id.tv_prize_remaining)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_instant_prize, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val prize = prizes[position]
        holder.name.text = prize.name
        holder.remaining.text = holder.itemView.context.getString(R.string.scratcher_prizes_left, prize.remaining)
    }

    override fun getItemCount() = prizes.size
}
