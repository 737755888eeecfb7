package com.gartalor.mobile.view.activity.purchase

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import checkout.CheckoutMode
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import enums.PurchaseType
import model.Purchasable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class CheckoutAddGiftCardActivityTest : AppTest() {
    @Test
    fun refusesAnEmptyPinThenTheGiftCardPaysTheWholeCheckout() {
        signIn("100234")
        val checkout = launch(CheckoutActivity::class.java, "checkoutMode" to CheckoutMode.CHECKOUT,
            "SiteInfo" to Gson().fromJson(server.site(1), SiteInfo::class.java),
            "purchasable" to Purchasable(PurchaseType.RESERVATION, "Bay reservation", BigDecimal("90.00")))
        checkout.findViewById<View>(R.id.button_add_gift_card).performClick()
        val request = shadowOf(checkout).nextStartedActivity
        val screen = Robolectric.buildActivity(CheckoutAddGiftCardActivity::class.java, request).setup().get()
        idle()
        screen.findViewById<EditText>(R.id.til_card_number_input).setText("6006499876543210987")
        screen.findViewById<View>(R.id.button_add).performClick()
        assertEquals("Required", screen.findViewById<TextInputLayout>(R.id.til_pin_number).error)
        screen.findViewById<EditText>(R.id.til_pin_number_input).setText("55102264")
        screen.findViewById<View>(R.id.button_add).performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        shadowOf(checkout).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        idle()
        assertEquals("$0.00", checkout.findViewById<TextView>(R.id.tv_final_total).text.toString())
        checkout.findViewById<View>(R.id.button_pay).performClick()
        idle()
        assertEquals(PaymentConfirmationActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)
    }
}
