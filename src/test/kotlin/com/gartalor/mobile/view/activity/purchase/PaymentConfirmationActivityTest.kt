/*
 * Checks that the confirmation screen shows the balance before a card reload and the reloaded
 * amount, and that its receipt button leads to a detail screen for the same transaction.
 */
package com.gartalor.mobile.view.activity.purchase

import android.widget.TextView
import com.gartalor.base.data.network.result.account.GetMemberBalancesResult
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import enums.PurchaseType
import model.Purchasable
import model.ReloadCardBonusValueRedemption
import model.UserTransaction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import price.Price
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class PaymentConfirmationActivityTest : AppTest() {
    @Test
    fun showsTheReloadedBalancesThenTheReceipt() {
        val transaction = UserTransaction("T-1", "Reload card", PurchaseType.ADD_CREDIT, Price("USD", BigDecimal("50.00")))
        // The expected figures agree with 50.00 paid plus the 10 bonus redemption, giving 60.00
        // reloaded, and with 85.00 less those 60.00, leaving 25.00 before the reload.
        val activity = launch(PaymentConfirmationActivity::class.java, "user_transaction" to transaction,
            "member_balances" to GetMemberBalancesResult(BigDecimal.ZERO, BigDecimal("85.00"), BigDecimal("15.00"), BigDecimal("85.00")),
            "purchasable" to Purchasable(PurchaseType.ADD_CREDIT, "Reload card", BigDecimal("50.00")).apply {
                addReloadCardBonusValueRedemption(ReloadCardBonusValueRedemption(1, BigDecimal("10")))
            })
        assertEquals("$25.00", activity.findViewById<TextView>(R.id.tv_old_balance).text.toString())
        assertEquals("$60.00", activity.findViewById<TextView>(R.id.tv_reload_amount).text.toString())

        activity.findViewById<TextView>(R.id.button_view_receipt).performClick()
        // The detail screen is started from the transaction extra that the confirmation screen put
        // on its outgoing intent, so its order id and amount come from T-1 at 50.00.
        val detail = launch(PaymentDetailActivity::class.java, "transaction" to
            shadowOf(activity).nextStartedActivity.getSerializableExtra("transaction"))
        assertEquals("T-1", detail.findViewById<TextView>(R.id.tv_order_id).text.toString())
        assertEquals("$50.00", detail.findViewById<TextView>(R.id.tv_amount).text.toString())
    }
}
