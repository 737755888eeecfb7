package cl

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ig.Check
import price.Price

/** Rows of a check: a name and an amount each. */
abstract class CheckRowsAdapter(private val rows: List<Pair<String, Price>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (name, money) = rows[position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = name
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = money.formatPrice()
    }
}

class CheckItemsAdapter(check: Check) : CheckRowsAdapter(check.items.map { it.name to it.price })

class CheckPaymentsAdapter(check: Check) : CheckRowsAdapter(check.payments.map { it.description to it.amountPaid })
