/*
 * Checks the checkout step against the server's bay data. checkout(hour) signs a member in, builds
 * a start time for tomorrow at that hour in the site's zone and launches with site 1, four players
 * and a 60-minute slot. At noon the booking is stored with the member, time and day offset, the
 * free-bay count drops and RESULT_OK is set. The success screen built from the next intent shows
 * the receipt line. At 19:00 no bay is left: an error dialog shows, nothing starts and the screen
 * stays open.
 */
package com.gartalor.mobile.view.activity.reservation.module

import android.app.Activity
import android.view.View
import android.widget.TextView
import availability.AvailabilityTime
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationSuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class ReservationCheckoutActivityTest : AppTest() {
    /** The checkout of a booking at Alexandria tomorrow at [hour], as the bundle offer hands it on. */
    private fun checkout(hour: Int): ReservationCheckoutActivity {
        // Signed in before launch, so the booking goes under this member id.
        signIn("100872")
        // Uses the site's zone so that tomorrow is counted on the site's calendar whatever the
        // machine's zone, which makes inDays 1.
        val start = LocalDate.now(ZoneId.of("America/New_York")).plusDays(1).atTime(LocalTime.of(hour, 0))
        return launch(ReservationCheckoutActivity::class.java, "SiteInfo" to site(1), "players" to 4,
            AvailabilityTime.AVAILABILITY_TIME to AvailabilityTime(start, 60))
    }

    @Test
    fun booksTheBayAndConfirmsIt() {
        val activity = checkout(12)
        // The summary line joins the players extra with the slot's minutes.
        assertEquals("4 players · 60 minutes", activity.findViewById<TextView>(R.id.tv_players).text.toString())
        activity.findViewById<View>(R.id.button_book).performClick()
        idle()
        val booked = server.visitReservations.last()
        // The time is the hour as HH:mm and inDays matches plusDays(1).
        assertEquals(listOf("100872", "12:00", "1"), listOf(booked["memberId"].asString, booked["time"].asString, booked["inDays"].asString))
        // freeBays takes java.time values while the app uses threetenbp, so the same slot is
        // rebuilt here; two bays remain after this booking.
        assertEquals(2, server.freeBays(server.site(1), java.time.LocalDate.now(java.time.ZoneId.of("America/New_York")).plusDays(1).atTime(12, 0), 60))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The success screen is built from the intent checkout started after booking.
        val confirmed = Robolectric.buildActivity(ReservationSuccessActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("We sent your receipt to s.okafor@example.co.uk. Get ready to play!",
            confirmed.findViewById<TextView>(R.id.tv_receipt_text).text.toString())
    }

    @Test
    fun aTimeWithNoBayLeftIsRefused() {
        // In the server's data every bay of site 1 is taken at 19:00.
        val activity = checkout(19)
        activity.findViewById<View>(R.id.button_book).performClick()
        idle()
        assertEquals("Alexandria has no bay free then any more", dialogMessage())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
