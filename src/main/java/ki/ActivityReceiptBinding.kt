package ki

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ActivityReceiptBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    val header: ArgosHeader = rootView.findViewById(R.id.header)
    val tvCheck: TextView = rootView.findViewById(R.id.tv_check)
    val tvAmountPaidInput: TextView = rootView.findViewById(R.id.tv_amount_paid_input)
    val tvBayNumber: TextView = rootView.findViewById(R.id.tv_bay_number)
    val tvDate: TextView = rootView.findViewById(R.id.tv_date)
    val tvTime: TextView = rootView.findViewById(R.id.tv_time)
    val rvInvoice: RecyclerView = rootView.findViewById(R.id.rv_invoice)
    val rvPayments: RecyclerView = rootView.findViewById(R.id.rv_payments)
    val tvShareReceipt: TextView = rootView.findViewById(R.id.tv_share_receipt)
    val buttonClose: View = rootView.findViewById(R.id.button_close)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityReceiptBinding(inflater.inflate(R.layout.activity_receipt, null, false))
    }
}
