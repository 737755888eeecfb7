/*
 * Gives activities a payment list. When a subclass sets its content view, the list found in it is
 * hooked to one shared adapter, and callers fill that adapter through setData.
 */
package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.gartalor.mobile.R
import model.UserTransaction
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/** A screen listing the member's payments in its rv_payments list. */
open class HistoryBaseActivity : BaseActivity() {
    val paymentAdapter = PaymentAdapter()

    /**
     * This runs after each setContentView, so the list is wired whatever layout the subclass sets;
     * because of the safe call, a layout without rv_payments is left alone.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        findViewById<RecyclerView>(R.id.rv_payments)?.apply {
            layoutManager = LinearLayoutManager(this@HistoryBaseActivity)
            adapter = paymentAdapter
        }
    }

    /** One row a payment: its name, date and amount. */
    class PaymentAdapter : RecyclerView.Adapter<PaymentAdapter.Row>() {
        private var payments: List<UserTransaction> = emptyList()

        class Row(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history, parent, false)
        ) {
            val name: TextView = itemView.findViewById(R.id.tv_payment_name)
            val date: TextView = itemView.findViewById(R.id.tv_payment_date)
            val amount: TextView = itemView.findViewById(R.id.tv_payment_amount)
        }

        /**
         * Replaces the whole list and redraws every row, with no diffing.
         */
        fun setData(payments: List<UserTransaction>) {
            this.payments = payments
            notifyDataSetChanged()
        }

        override fun getItemCount() = payments.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(parent)

        /**
         * Rows are recycled, so each field is set again on every bind.
         */
        override fun onBindViewHolder(holder: Row, position: Int) {
            val payment = payments[position]
            holder.name.text = payment.name
            // The date uses the device locale's medium style; a transaction without a date shows
            // "--".
            holder.date.text = payment.date?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)) ?: "--"
            holder.amount.text = payment.priceLocalized.formatPrice()
        }
    }
}
