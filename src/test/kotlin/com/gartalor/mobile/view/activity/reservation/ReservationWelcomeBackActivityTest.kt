/*
 * Exercises the welcome-back screen shown to a returning member. The first test launches it with
 * member info, the not-me flag, site, selected time and players. It checks the greeting and the
 * membership-since line, then the not-me prompt: the prompt's default button opens the contact
 * screen with a source tag, and BUTTON_NEGATIVE leads to a dialog with contact details. Finally it
 * checks that continue hides the progress layout and starts checkout. The second test passes
 * member info only and expects an empty since line and no not-me button.
 */
package com.gartalor.mobile.view.activity.reservation

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xe.LoginMemberInfo
import yj.ReservationTime
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class ReservationWelcomeBackActivityTest : AppTest() {
    private fun ReservationWelcomeBackActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun greetsTheMemberAndOffersSupportWhenItIsNotThem() {
        val activity = launch(
            ReservationWelcomeBackActivity::class.java,
            "LoginMemberInfo" to LoginMemberInfo("Ada", "Lovelace", "Gold", GregorianCalendar(2019, 2, 1).time),
            "showNotMeButton" to true,
            "SiteInfo" to site(1),
            "SelectedReservationTime" to ReservationTime("2026-08-07T19:00", 60),
            "players" to 4
        )
        assertEquals("Welcome back, Ada Lovelace!", activity.text(R.id.tv_welcome_name))
        // The category followed by the year of the join date.
        assertEquals("Gold Membership since 2019", activity.text(R.id.tv_membership_since))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_not_me).visibility)

        // Not me: the support prompt; its action opens the contact screen, its cancel the contact options
        activity.findViewById<View>(R.id.button_not_me).performClick()
        idle()
        // tapDialog() with no argument goes to the contact screen, while BUTTON_NEGATIVE below
        // gives the contact options.
        tapDialog()
        val contact = shadowOf(activity).nextStartedActivity
        assertEquals("com.gartalor.base.ui.activities.ContactUsActivity", contact.component!!.className)
        // The source extra tells the contact screen where it was opened from.
        assertEquals("AdditionalInfoRecentVisit", contact.getStringExtra("source"))
        // A second tap reopens the prompt for the negative path.
        activity.findViewById<View>(R.id.button_not_me).performClick()
        idle()
        tapDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Call us at +1 800 555 0199 or email support@gartalor.com.", dialogMessage())

        // Continue loads the site's options; a guest goes on to the booking's checkout
        activity.findViewById<View>(R.id.button_continue).performClick()
        idle()
        // Continue waits for the site's options, and the progress layout is hidden once they have
        // loaded.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_layout).visibility)
        val checkout = shadowOf(activity).nextStartedActivity
        assertEquals("com.gartalor.mobile.view.activity.reservation.module.ReservationCheckoutActivity", checkout.component!!.className)
    }

    @Test
    fun aGuestWithoutAMembershipCategoryGetsNoSinceLineNorNotMe() {
        val activity = launch(
            ReservationWelcomeBackActivity::class.java,
            "LoginMemberInfo" to LoginMemberInfo("Alan", "Turing", null, GregorianCalendar(2021, 8, 20).time)
        )
        assertEquals("Welcome back, Alan Turing!", activity.text(R.id.tv_welcome_name))
        // With no category, the since line is empty rather than hidden.
        assertEquals("", activity.text(R.id.tv_membership_since))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_not_me).visibility)
    }
}
