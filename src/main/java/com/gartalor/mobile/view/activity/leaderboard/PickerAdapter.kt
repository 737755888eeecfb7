package com.gartalor.mobile.view.activity.leaderboard

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.R

/** The rows of a leaderboard picker: one label each, the [selected] one in bold; a tap picks the row's position. */
class PickerAdapter(
    private val labels: List<String>,
    private val selected: Int,
    private val onPick: (Int) -> Unit
) : RecyclerView.Adapter<PickerAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = labels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_leaderboard_pick, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val label = holder.itemView.findViewById<TextView>(R.id.tv_pick_label)
        label.text = labels[position]
        // Both weights are set on every bind, so a recycled row never keeps another position's
        // bold.
        label.setTypeface(null, if (position == selected) Typeface.BOLD else Typeface.NORMAL)
        // The position is read at tap time, so it stays right after moves. It is NO_POSITION (-1)
        // while the row is being removed.
        holder.itemView.setOnClickListener { onPick(holder.bindingAdapterPosition) }
    }
}
