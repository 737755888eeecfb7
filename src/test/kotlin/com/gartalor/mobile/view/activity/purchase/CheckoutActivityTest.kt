package com.gartalor.mobile.view.activity.purchase

import android.view.View
import android.widget.TextView
import checkout.CheckoutMode
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.google.gson.Gson
import enums.PurchaseType
import model.Purchasable
import model.UserTransaction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class CheckoutActivityTest : AppTest() {
    @Test
    fun paysWithTheSavedCardAndConfirms() {
        signIn("100234")
        val activity = launch(CheckoutActivity::class.java, "checkoutMode" to CheckoutMode.CHECKOUT,
            "SiteInfo" to Gson().fromJson(server.site(1), SiteInfo::class.java),
            "purchasable" to Purchasable(PurchaseType.RESERVATION, "Bay reservation", BigDecimal("90.00")))
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("$5.40", text(R.id.tv_tax))
        assertEquals("$95.40", text(R.id.tv_final_total))
        assertEquals("Credit card ending in 4242", text(R.id.tv_payment_text))

        activity.findViewById<View>(R.id.button_pay).performClick()
        idle()
        val confirmation = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentConfirmationActivity::class.java.name, confirmation.component!!.className)
        val transaction = confirmation.getSerializableExtra("user_transaction") as UserTransaction
        assertEquals(BigDecimal("95.40"), transaction.priceLocalized.amount)
        assertEquals(transaction.identifier, server.payments.transactions.last()["identifier"].asString)
    }
}
