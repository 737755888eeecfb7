package com.gartalor.mobile.view.activity.purchase

import android.content.Intent
import android.widget.TextView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import ig.Check
import ig.CheckMetadata
import ig.CheckPayment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import price.Price
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ReceiptActivityTest : AppTest() {
    @Test
    fun totalsThePaymentsAndSharesThem() {
        val check = Check(CheckMetadata("4471", 12, "2026-12-12T19:30"), emptyList(),
            listOf(CheckPayment("Visa", Price("USD", BigDecimal("20.00"))), CheckPayment("Gift card", Price("USD", BigDecimal("15.50")))),
            Price("USD", BigDecimal("4.50")))
        val activity = launch(ReceiptActivity::class.java, "Check" to check)
        assertEquals("$40.00", activity.findViewById<TextView>(R.id.tv_amount_paid_input).text.toString())
        activity.findViewById<TextView>(R.id.tv_share_receipt).performClick()
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Check 4471\nBay: 12\nDec 12, 2026\n$40.00", shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
