/*
 * Holds the receipt screen's views. Each view is looked up by id once, when the binding is made
 * from the inflated activity_receipt layout, so callers reach them as fields instead of calling
 * findViewById.
 */
package ki

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

/**
 * The lookups below run in declaration order while the binding is built. Each findViewById result
 * is cast to its field's type, so a view of another class under that id throws at construction,
 * not at first use.
 */
class ActivityReceiptBinding private constructor(private val v: View) : ViewBinding {
    override fun getRoot(): View = v
    val header: ArgosHeader = v.findViewById(R.id.header)
    val tvCheck: TextView = v.findViewById(R.id.tv_check)
    val tvAmountPaidInput: TextView = v.findViewById(R.id.tv_amount_paid_input)
    val tvBayNumber: TextView = v.findViewById(R.id.tv_bay_number)
    val tvDate: TextView = v.findViewById(R.id.tv_date)
    val tvTime: TextView = v.findViewById(R.id.tv_time)
    val rvInvoice: RecyclerView = v.findViewById(R.id.rv_invoice)
    val rvPayments: RecyclerView = v.findViewById(R.id.rv_payments)
    val tvShareReceipt: TextView = v.findViewById(R.id.tv_share_receipt)
    val buttonClose: View = v.findViewById(R.id.button_close)

    companion object {
        // The layout is inflated with a null parent and attachToRoot false, so its root attaches
        // to nothing here and the caller places it.
        fun inflate(inflater: LayoutInflater) = ActivityReceiptBinding(inflater.inflate(R.layout.activity_receipt, null, false))
    }
}
