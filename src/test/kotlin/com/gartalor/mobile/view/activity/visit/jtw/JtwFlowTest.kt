/*
 * Covers the join-the-waitlist flow against the test server. A signed-in member joins a site's
 * waitlist from the module screen, and the status screen then reports the time saved and the
 * member's place. Removing the member shrinks the site's party list. With no waitlist, back from
 * the status screen returns to the main screen on the Visits tab. parties reads member ids
 * straight from the server's stored waitlist for site 1.
 */
package com.gartalor.mobile.view.activity.visit.jtw

import Va.VisitsFragment
import android.view.View
import android.widget.TextView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.venue.VenueActivity
import jtw.JtwResult
import ng.WaitListStatusResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JtwFlowTest : AppTest() {
    /**
     * Each id keeps its JSON quotes, and a party without a member id reads "null", so the list
     * shows the queue order including walk-ins.
     */
    private fun parties() = server.siteWaits[1]!!.getAsJsonArray("parties").map { it.asJsonObject["memberId"].toString() }

    @Test
    fun joinsShowsTheTimeSavedAndLeavesTheWaitlist() {
        // Sam (Platinum) opens the Visits tab, then joins Alexandria's waitlist with 3 players: ahead of 2 walk-ins
        signIn("100871")
        show(VisitsFragment())
        val module = launch(JtwModuleActivity::class.java, "SiteInfo" to site(1))
        // One tap on plus brings the party to 3 players before confirming.
        module.findViewById<View>(R.id.button_party_plus).performClick()
        module.findViewById<View>(R.id.button_confirm).performClick()
        idle()
        // The module hands its join result back in its result intent, and that result then seeds
        // the status screen.
        val joined = shadowOf(module).resultIntent.getParcelableExtra<JtwResult>("JTW_RESULT")!!.joinWaitlistResult!!
        assertEquals(listOf("\"1001\"", "\"1003\"", "\"100871\"", "null", "null"), parties())

        val status = launch(JtwStatusActivity::class.java, "fromMain" to true,
            "GetWaitListStatusResult" to WaitListStatusResult(joined), "JOIN_WAITLIST_RESULT" to joined)
        assertEquals("You went ahead of 2 groups and saved about 12 minutes.", dialogMessage())
        dialog().dismiss()
        assertEquals("2 groups ahead of you · about 12 min · party of 3", status.findViewById<TextView>(R.id.tv_waitlist_place).text.toString())
        assertEquals(View.GONE, status.findViewById<View>(R.id.button_see_details).visibility)
        status.findViewById<TextView>(R.id.button_remove_me).apply { assertEquals("Remove from waitlist", text.toString()) }.performClick()
        idle()
        // Removing the member leaves the other 4 of the 5 parties.
        assertEquals(4, parties().size)
        assertEquals(true, status.isFinishing)
    }

    @Test
    fun withNoWaitlistBackOpensTheVisitsTab() {
        launch(VenueActivity::class.java, "site_id" to 1)
        signIn("100872")
        val status = launch(JtwStatusActivity::class.java)
        assertEquals("You're not on a waitlist right now.", status.findViewById<TextView>(R.id.tv_no_waitlist).text.toString())
        status.onBackPressed()
        // Back with nothing to show starts the main screen instead of just closing.
        assertEquals("com.gartalor.mobile.ui.activity.MainActivity", shadowOf(status).nextStartedActivity.component!!.className)
        assertEquals(1, ah.MainNavigation.tab)
    }
}
