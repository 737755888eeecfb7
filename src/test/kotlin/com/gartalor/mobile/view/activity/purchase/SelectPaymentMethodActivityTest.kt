/*
 * Checks that the payment method picker shows the member's saved card, hands that card's profile
 * to BillingActivity for updating, and returns the newly chosen method with RESULT_OK.
 */
package com.gartalor.mobile.view.activity.purchase

import ai.PaymentMethod
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectPaymentMethodActivityTest : AppTest() {
    @Test
    fun showsTheSavedCardAndReturnsTheChoice() {
        signIn("100234")
        val activity = launch(SelectPaymentMethodActivity::class.java, "SelectedPaymentMethod" to PaymentMethod.CREDIT_CARD)
        assertEquals("Credit card ending in 4242", activity.findViewById<TextView>(R.id.tv_payment_text).text.toString())

        // The billing screen receives the saved profile as a serializable extra, so it opens with
        // the card ending 4242.
        activity.findViewById<View>(R.id.button_update_credit_card).performClick()
        val billing = shadowOf(activity).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, billing.component!!.className)
        assertEquals("4242", (billing.getSerializableExtra("PaymentProfile") as model.PaymentProfile).last4)

        // The choice is returned only after continue, under the same SelectedPaymentMethod key the
        // screen was launched with.
        activity.findViewById<View>(R.id.button_google_pay).performClick()
        activity.findViewById<View>(R.id.button_continue).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(PaymentMethod.GOOGLE_PAY, shadowOf(activity).resultIntent.getSerializableExtra("SelectedPaymentMethod"))
    }
}
