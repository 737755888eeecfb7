package ok

import android.content.Intent
import android.view.View
import com.gartalor.mobile.view.activity.purchase.ReceiptActivity
import ig.Check

class HeaderExitListener(private val activity: ReceiptActivity) {
    fun exit() = activity.finish()
}

class ButtonClickListener(index: Int, private val activity: ReceiptActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.finish()
}

class ShareClickListener(private val activity: ReceiptActivity, index: Int, check: Check) : View.OnClickListener {
    override fun onClick(v: View) = with(activity.binding) {
        val text = listOf(tvCheck, tvBayNumber, tvDate, tvAmountPaidInput).joinToString("\n") { it.text }
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }
}
