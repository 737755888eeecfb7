/*
 * Tests the screen where a texted code is entered. open() has the server send a code first, then
 * launches the screen with that code's id, the player count, the site, the time slot and the
 * phone. type() sets the PIN field and idles with no button press, so the check runs off the text
 * change alone. Results are read from the server's recorded codes, the started intents, dialogs
 * and preferences. The tests follow a correct code to the bundle offer, then an OK result on to
 * checkout and a booking that signs someone in, both for a known member and for a new user. They
 * also cover a cancelled offer and the Contact Us link.
 */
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
import com.gartalor.mobile.view.activity.reservation.module.ReservationCheckoutActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class ReservationValidateCodeActivityTest : AppTest() {
    /**
     * Bare digits; the screen shows them formatted, as the first assertion expects.
     */
    private val phone = "7035550111"
    /**
     * A fixed slot that must reach the offer screen unchanged.
     */
    private val time = AvailabilityTime(LocalDateTime.of(2027, 7, 4, 18, 0), 60)

    /** The code screen after a code was texted to [phone] (as the phone screen does it). */
    private fun open(phone: String = this.phone): ReservationValidateCodeActivity {
        // server.answer yields a pair whose second element is the JSON reply; its codeId string
        // becomes the code_id extra.
        val sent = server.answer("sendVerificationCode", """{"phone": "$phone"}""").second
        return launch(
            ReservationValidateCodeActivity::class.java,
            "players" to 4,
            "SiteInfo" to site(1),
            AvailabilityTime.AVAILABILITY_TIME to time,
            "phone" to phone,
            "code_id" to JsonParser.parseString(sent).asJsonObject["codeId"].asString
        )
    }

    private fun ReservationValidateCodeActivity.type(code: String) {
        findViewById<EditText>(R.id.et_pin).setText(code)
        idle()
    }

    /**
     * The codes stored for the phone in send order: last() is the newest, its key is the code id
     * and its value is the code that is typed.
     */
    private fun lastCode() = server.verificationCodes.getValue(phone).entries.last()

    @Test
    fun theTextedCodeGoesOnToTheBundleOfferAndThenCheckout() {
        val activity = open()
        assertEquals("Enter the code we texted to (703) 555-0111",
            activity.findViewById<TextView>(R.id.tv_whats_your_number_message).text.toString())

        // Picks whichever of two fixed codes differs from the one sent, so the mismatch holds
        // whatever code was generated.
        activity.type(if (lastCode().value == "0000") "1111" else "0000")
        assertEquals("That code doesn't match the one we texted. Check it and try again.", dialogMessage())
        // A wrong code starts nothing.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        dialog().dismiss()

        val first = lastCode().key
        // Resend stores a fresh code under a new id, so the steps below must use resent rather
        // than the first code.
        activity.findViewById<View>(R.id.button_resend_code).performClick()
        idle()
        val resent = lastCode()
        assertNotEquals(first, resent.key)

        activity.type(resent.value)
        // A matching code starts the offer for a result and forwards the code id, players, site
        // and slot.
        val offer = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.gartalor.mobile.view.activity.reservation.PurchaseBundleOfferActivity", offer.component!!.className)
        assertEquals(resent.key, offer.getStringExtra("code_id"))
        assertEquals(4, offer.getIntExtra("players", 0))
        assertEquals(1, (offer.getParcelableExtra<SiteInfo>("SiteInfo"))!!.siteId)
        assertEquals(time, offer.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME))

        // The result copies the offer's own extras and adds userLoggedIn=false.
        shadowOf(activity).receiveResult(offer, Activity.RESULT_OK, Intent().putExtras(offer).putExtra("userLoggedIn", false))
        idle()
        // On RESULT_OK the code screen starts checkout with a plain start, passing on the code id
        // and the flag.
        val checkout = shadowOf(activity).nextStartedActivity
        assertEquals("com.gartalor.mobile.view.activity.reservation.module.ReservationCheckoutActivity", checkout.component!!.className)
        assertEquals(resent.key, checkout.getStringExtra("code_id"))
        assertFalse(checkout.getBooleanExtra("userLoggedIn", true))

        // No member is signed in: the checkout shows the phone's member, books for them and signs them in
        val booking = Robolectric.buildActivity(ReservationCheckoutActivity::class.java, checkout).setup().get()
        // The server ties this phone to an existing member, and checkout shows that member's name.
        assertEquals("Dana Reyes", booking.findViewById<TextView>(R.id.til_name_input).text.toString())
        booking.click(R.id.button_book)
        // The reservation carries the member id, and the same id is what signedIn() reads back
        // afterwards.
        assertEquals("100234" to "100234", server.visitReservations.last()["memberId"].asString to signedIn())
    }

    @Test
    fun aNewUserFillsInTheFormAndIsBookedAsANewMember() {
        // A phone with no member on the server, so checkout has no name to show.
        val activity = open("2025550177")
        // lastTexted is the most recent code the server sent; the !! fails the test if none was
        // sent.
        activity.type(server.lastTexted!!)
        val offer = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(offer, Activity.RESULT_OK, Intent().putExtras(offer))
        idle()
        val checkout = Robolectric.buildActivity(ReservationCheckoutActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Tapping the name field starts the user info form, which is built from checkout's started
        // intent.
        checkout.click(R.id.til_name_input)
        val form = Robolectric.buildActivity(ReservationUserInfoActivity::class.java, shadowOf(checkout).nextStartedActivity).setup().get()
        form.findViewById<EditText>(R.id.til_first_name_input).setText("Ada")
        form.findViewById<EditText>(R.id.til_last_name_input).setText("Lovelace")
        form.findViewById<EditText>(R.id.til_email_input).setText("ada@example.com")
        form.click(R.id.button_save)
        // After the form saves, checkout shows the name in upper case.
        assertEquals("ADA LOVELACE", checkout.findViewById<TextView>(R.id.til_name_input).text.toString())

        checkout.click(R.id.button_book)
        // Booking creates a member record from the form fields plus the verified phone, then signs
        // in with that new id.
        val member = server.members.last()
        assertEquals(listOf("Ada", "ada@example.com", "2025550177"), listOf("firstName", "email", "phone").map { member[it].asString })
        assertEquals(member["memberId"].asString, signedIn())
    }

    /**
     * Calls idle() after the click, so work it posts has run before the next assertion.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Reads MEMBERSHIP_ID from the "account" preferences in mode 0, giving null when nobody is
     * signed in.
     */
    private fun signedIn() = app.getSharedPreferences("account", 0).getString("MEMBERSHIP_ID", null)

    @Test
    fun backingOutOfTheOfferStaysAndContactUsOpensTheContactScreen() {
        val activity = open()
        activity.type(lastCode().value)
        val offer = shadowOf(activity).nextStartedActivityForResult.intent
        // The same offer intent is also reported as a started activity.
        assertEquals(offer, shadowOf(activity).nextStartedActivity)
        // A cancel with no data must start nothing and leave the screen open.
        shadowOf(activity).receiveResult(offer, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        val text = activity.findViewById<TextView>(R.id.tv_send_again)
        // single() fails unless the text holds exactly one clickable span.
        val link = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        assertEquals("Contact Us", (text.text as Spanned).run { subSequence(getSpanStart(link), getSpanEnd(link)).toString() })
        // Calling the span's onClick stands in for a tap on the link text.
        link.onClick(text)
        assertEquals("com.gartalor.base.ui.activities.ContactUsActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
