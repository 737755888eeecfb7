/*
 * Checks the text that a receipt shares through the system chooser.
 */
package com.gartalor.mobile.view.activity.purchase

import android.content.Intent
import com.gartalor.mobile.AppTest
import ig.Check
import ig.CheckMetadata
import ig.CheckPayment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import price.Price

@RunWith(RobolectricTestRunner::class)
class ReceiptActivityTest : AppTest() {
    private fun usd(amount: String) = Price("USD", amount.toBigDecimal())

    @Test
    fun sharesThePaidTotal() {
        val paid = listOf(CheckPayment("Visa", usd("20")), CheckPayment("Gift", usd("15.50")))
        // The shared $40.00 equals the two payments, 20 + 15.50 = 35.50, plus the 4.50 given as
        // the check's last argument.
        val activity = launch(ReceiptActivity::class.java, "Check" to Check(CheckMetadata("4471", 12, "2026-12-12T19:30"), emptyList(), paid, usd("4.50")))
        activity.binding.tvShareReceipt.performClick()
        // The chooser intent carries the real share intent under EXTRA_INTENT, so the text is read
        // from that inner intent.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Check 4471\nBay: 12\nDec 12, 2026\n$40.00", shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
