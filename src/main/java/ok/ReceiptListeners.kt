package ok

import android.content.Intent
import android.view.View
import com.gartalor.mobile.view.activity.purchase.ReceiptActivity
import ig.Check

/** Leaves the receipt. */
class HeaderExitListener(private val activity: ReceiptActivity) {
    fun exit() = activity.finish()
}

/** The receipt's close button. */
class ButtonClickListener(private val index: Int, private val activity: ReceiptActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.finish()
}

/** Shares the receipt as text: check, bay, date and total paid. */
class ShareClickListener(private val activity: ReceiptActivity, private val index: Int, private val check: Check) : View.OnClickListener {
    override fun onClick(v: View) = with(activity.binding) {
        val text = listOf(tvCheck, tvBayNumber, tvDate, tvAmountPaidInput).joinToString("\n") { it.text }
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }
}
