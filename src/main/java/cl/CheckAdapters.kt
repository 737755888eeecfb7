/*
 * Lists a check's lines in a RecyclerView as two-line rows, with the label above and the formatted
 * price below. Subclasses only choose how a Check maps to label and Price pairs.
 */
package cl

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TwoLineListItem
import androidx.recyclerview.widget.RecyclerView
import ig.Check
import price.Price

abstract class CheckRowsAdapter(private val rows: List<Pair<String, Price>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = rows.size

    /**
     * The built-in simple_list_item_2 layout has a TwoLineListItem root, which the casts in
     * onBindViewHolder rely on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TwoLineListItem).text1.text = rows[position].first
        (holder.itemView as TwoLineListItem).text2.text = rows[position].second.formatPrice()
    }
}

/**
 * Rows keep the order of the check's items list.
 */
class CheckItemsAdapter(check: Check) : CheckRowsAdapter(check.items.map { it.name to it.price })

/**
 * Each payment becomes one row: its description and the amount paid.
 */
class CheckPaymentsAdapter(check: Check) : CheckRowsAdapter(check.payments.map { it.description to it.amountPaid })
