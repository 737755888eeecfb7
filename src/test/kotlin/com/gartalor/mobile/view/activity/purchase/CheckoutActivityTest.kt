/*
 * Runs the checkout screen for one reservation at site 1 through three ways to pay: the member's
 * saved card, a zero total that needs no method, and a gift card added through a child screen
 * whose result is fed back by hand. Each path must end by starting PaymentConfirmationActivity.
 */
package com.gartalor.mobile.view.activity.purchase

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import checkout.CheckoutMode
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.google.android.material.textfield.TextInputLayout
import enums.PurchaseType
import model.Purchasable
import model.UserTransaction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class CheckoutActivityTest : AppTest() {
    private fun checkout(member: String, price: String): CheckoutActivity {
        signIn(member)
        return launch(CheckoutActivity::class.java, "checkoutMode" to CheckoutMode.CHECKOUT,
            "SiteInfo" to site(1),
            "purchasable" to Purchasable(PurchaseType.RESERVATION, "Bay reservation", BigDecimal(price)))
    }

    /**
     * Taps pay and lets pending work finish, then returns the class name of the activity started
     * next, or null if none was started.
     */
    private fun CheckoutActivity.pay(): String? {
        findViewById<View>(R.id.button_pay).performClick()
        idle()
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    @Test
    fun paysWithTheSavedCardAndConfirms() {
        val activity = checkout("100234", "90.00")
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // The tax shown is 5.40 on 90.00, which is 6%, and the final total adds it: 90.00 + 5.40 =
        // 95.40.
        assertEquals("$5.40", text(R.id.tv_tax))
        assertEquals("$95.40", text(R.id.tv_final_total))
        assertEquals("Credit card ending in 4242", text(R.id.tv_payment_text))

        activity.findViewById<View>(R.id.button_pay).performClick()
        idle()
        val confirmation = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentConfirmationActivity::class.java.name, confirmation.component!!.className)
        // The confirmation screen gets the transaction as a serializable extra, and its identifier
        // must match the last transaction recorded by the fake server.
        val transaction = confirmation.getSerializableExtra("user_transaction") as UserTransaction
        assertEquals(BigDecimal("95.40"), transaction.priceLocalized.amount)
        assertEquals(transaction.identifier, server.payments.transactions.last()["identifier"].asString)
    }

    @Test
    fun aFreeCheckoutNeedsNoPaymentMethod() {
        val activity = checkout("100872", "0.00")
        assertEquals("$0.00", activity.findViewById<TextView>(R.id.tv_final_total).text.toString())
        assertEquals(PaymentConfirmationActivity::class.java.name, activity.pay())
    }

    @Test
    fun refusesAnEmptyPinThenTheGiftCardPaysTheWholeCheckout() {
        val checkout = checkout("100234", "90.00")
        checkout.findViewById<View>(R.id.button_add_gift_card).performClick()
        val request = shadowOf(checkout).nextStartedActivity
        // The gift card screen is built from the very intent that checkout started, so it sees the
        // same extras.
        val screen = Robolectric.buildActivity(CheckoutAddGiftCardActivity::class.java, request).setup().get()
        idle()
        screen.findViewById<EditText>(R.id.til_card_number_input).setText("6006499876543210987")
        screen.findViewById<View>(R.id.button_add).performClick()
        // With only the number set, an empty PIN is refused on the spot.
        assertEquals("Required", screen.findViewById<TextInputLayout>(R.id.til_pin_number).error)
        screen.findViewById<EditText>(R.id.til_pin_number_input).setText("55102264")
        screen.findViewById<View>(R.id.button_add).performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // Robolectric does not pass results between separately built activities, so the add
        // screen's result intent is handed to checkout directly. After that the total must drop to
        // $0.00.
        shadowOf(checkout).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        idle()
        assertEquals("$0.00", checkout.findViewById<TextView>(R.id.tv_final_total).text.toString())
        assertEquals(PaymentConfirmationActivity::class.java.name, checkout.pay())
    }
}
