package com.gartalor.mobile.view.activity.reservation

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import availability.AvailabilityTime
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class ReservationValidateCodeActivityTest : AppTest() {
    private val phone = "7035550111"
    private val time = AvailabilityTime(LocalDateTime.of(2026, 7, 4, 18, 0), 60)

    /** The code screen after a code was texted to [phone] (as the phone screen does it). */
    private fun open(): ReservationValidateCodeActivity {
        val sent = server.answer("sendVerificationCode", """{"phone": "$phone"}""").second
        return launch(
            ReservationValidateCodeActivity::class.java,
            "players" to 4,
            "SiteInfo" to site(7504),
            AvailabilityTime.AVAILABILITY_TIME to time,
            "phone" to phone,
            "code_id" to JsonParser.parseString(sent).asJsonObject["codeId"].asString
        )
    }

    private fun ReservationValidateCodeActivity.type(code: String) {
        findViewById<EditText>(R.id.et_pin).setText(code)
        idle()
    }

    private fun lastCode() = server.verificationCodes.getValue(phone).entries.last()

    @Test
    fun theTextedCodeGoesOnToTheBundleOfferAndThenCheckout() {
        val activity = open()
        assertEquals("Enter the code we texted to (703) 555-0111",
            activity.findViewById<TextView>(R.id.tv_whats_your_number_message).text.toString())

        activity.type(if (lastCode().value == "0000") "1111" else "0000")
        assertEquals("That code doesn't match the one we texted. Check it and try again.", dialogMessage())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        dialog().dismiss()

        val first = lastCode().key
        activity.findViewById<View>(R.id.button_resend_code).performClick()
        idle()
        val resent = lastCode()
        assertNotEquals(first, resent.key)

        activity.type(resent.value)
        val offer = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.gartalor.mobile.view.activity.reservation.PurchaseBundleOfferActivity", offer.component!!.className)
        assertEquals(resent.key, offer.getStringExtra("code_id"))
        assertEquals(4, offer.getIntExtra("players", 0))
        assertEquals(7504, (offer.getParcelableExtra<SiteInfo>("SiteInfo"))!!.siteId)
        assertEquals(time, offer.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME))

        shadowOf(activity).receiveResult(offer, Activity.RESULT_OK, Intent().putExtras(offer).putExtra("userLoggedIn", false))
        idle()
        val checkout = shadowOf(activity).nextStartedActivity
        assertEquals("com.gartalor.mobile.view.activity.reservation.module.ReservationCheckoutActivity", checkout.component!!.className)
        assertEquals(resent.key, checkout.getStringExtra("code_id"))
        assertFalse(checkout.getBooleanExtra("userLoggedIn", true))
    }

    @Test
    fun backingOutOfTheOfferStaysAndContactUsOpensTheContactScreen() {
        val activity = open()
        activity.type(lastCode().value)
        val offer = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(offer, shadowOf(activity).nextStartedActivity)
        shadowOf(activity).receiveResult(offer, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        val text = activity.findViewById<TextView>(R.id.tv_send_again)
        val link = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        assertEquals("Contact Us", (text.text as Spanned).run { subSequence(getSpanStart(link), getSpanEnd(link)).toString() })
        link.onClick(text)
        assertEquals("com.gartalor.base.ui.activities.ContactUsActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
