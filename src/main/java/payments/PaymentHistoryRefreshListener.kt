package payments

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gartalor.mobile.view.activity.purchase.PaymentHistoryActivity

/** Pull to refresh: loads the payments again. */
class PaymentHistoryRefreshListener(private val activity: PaymentHistoryActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = activity.observePayments()
}
