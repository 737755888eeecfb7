/*
 * Tests the phone-entry step of a reservation. send() types a number, taps send-code and idles. An
 * empty number gets a field error and no code is recorded on the server. A valid number makes the
 * server store a code and starts the code screen with the typed phone, the code id and the booking
 * extras passed through. A number the server refuses shows the server's message in a dialog.
 */
package com.gartalor.mobile.view.activity.reservation

import android.view.View
import android.widget.EditText
import availability.AvailabilityTime
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class ReservationVerifyPhoneActivityTest : AppTest() {
    private val time = AvailabilityTime(LocalDateTime.of(2026, 7, 4, 18, 0), 60)

    /**
     * These are the extras that the code screen expects to be forwarded.
     */
    private fun open() = launch(
        ReservationVerifyPhoneActivity::class.java,
        "players" to 4,
        "SiteInfo" to site(1),
        AvailabilityTime.AVAILABILITY_TIME to time
    )

    private fun ReservationVerifyPhoneActivity.send(phone: String) {
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<View>(R.id.button_send_code).performClick()
        idle()
    }

    @Test
    fun textsACodeToTheTypedNumberAndOpensTheCodeScreen() {
        val activity = open()
        // Empty input is caught on the screen: no code is stored on the server.
        activity.send("")
        assertEquals("Enter your mobile number.", activity.findViewById<TextInputLayout>(R.id.til_phone).error)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(server.verificationCodes.isEmpty())

        activity.send("(703) 555-0111")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ReservationValidateCodeActivity::class.java.name, next.component!!.className)
        // The phone goes on exactly as typed, formatting included, while the server keys its codes
        // by bare digits.
        assertEquals("(703) 555-0111", next.getStringExtra("phone"))
        assertTrue(next.getStringExtra("code_id") in server.verificationCodes["7035550111"]!!)
        assertEquals(4, next.getIntExtra("players", 0))
        // SiteInfo is read here as Serializable, while the code screen's test reads the forwarded
        // one as Parcelable.
        assertEquals(1, (next.getSerializableExtra("SiteInfo") as SiteInfo).siteId)
        assertEquals(time, next.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME))
        // The progress layout is hidden again once the server has replied.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_layout).visibility)
    }

    @Test
    fun showsTheServersAnswerForANumberItRefuses() {
        val activity = open()
        // Seven digits, which the server refuses; the dialog shows its message unchanged and
        // nothing starts.
        activity.send("555-0111")
        assertEquals("555-0111 is not a mobile number", dialogMessage())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
