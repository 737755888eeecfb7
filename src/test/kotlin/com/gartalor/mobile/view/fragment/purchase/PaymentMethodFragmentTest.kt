/*
 * Checks that the payment method fragment shows the signed-in member's saved card and shows the
 * Google Pay edit link when PaymentsClient reports ready. Tapping that link must open the method
 * picker with the current choice and the saved profile. readyToPay is a shared flag, so it is set
 * before the fragment is shown and reset after each test.
 */
package com.gartalor.mobile.view.fragment.purchase

import ai.PaymentMethod
import android.view.View
import android.widget.TextView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.purchase.SelectPaymentMethodActivity
import com.google.android.gms.wallet.PaymentsClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentMethodFragmentTest : AppTest() {
    /**
     * Resets the shared flag so a later test does not start out ready to pay.
     */
    @After
    fun notReady() { PaymentsClient.readyToPay = false }

    @Test
    fun showsTheSavedCardOffersGooglePayWhenReadyAndRoutesToTheMethodPicker() {
        signIn("100234")
        // Set before show so the fragment sees the ready state when it draws.
        PaymentsClient.readyToPay = true
        val fragment = show(PaymentMethodFragment())
        val view = fragment.requireView()
        assertEquals("Credit card ending in 4242", view.findViewById<TextView>(R.id.tv_credit_card).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_edit_google_pay).visibility)

        view.findViewById<View>(R.id.tv_edit_google_pay).performClick()
        val picker = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(SelectPaymentMethodActivity::class.java.name, picker.component!!.className)
        // The picker receives Google Pay as the current choice and the saved profile with its
        // card's last four digits.
        assertEquals(PaymentMethod.GOOGLE_PAY, picker.getSerializableExtra("SelectedPaymentMethod"))
        assertEquals("4242", (picker.getSerializableExtra("PaymentProfile") as model.PaymentProfile).last4)
    }
}
