package com.gartalor.mobile.view.activity.visit.jtw

import Va.VisitsFragment
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.venue.VenueActivity
import com.google.gson.Gson
import jtw.JtwResult
import ng.WaitListStatusResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class JtwFlowTest : AppTest() {
    private fun signIn(member: String) = launch(VenueActivity::class.java, "site_id" to 1).apply {
        getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("MEMBERSHIP_ID", member).commit()
    }

    private fun parties() = server.siteWaits[1]!!.getAsJsonArray("parties").map { it.asJsonObject["memberId"].toString() }

    @Test
    fun joinsShowsTheTimeSavedAndLeavesTheWaitlist() {
        // Sam (Platinum) opens the Visits tab, then joins Alexandria's waitlist with 3 players: ahead of 2 walk-ins
        signIn("100871").supportFragmentManager.beginTransaction().add(android.R.id.content, VisitsFragment()).commitNow()
        val module = launch(JtwModuleActivity::class.java, "SiteInfo" to Gson().fromJson(server.site(1), SiteInfo::class.java) as Serializable)
        module.findViewById<View>(R.id.button_party_plus).performClick()
        module.findViewById<View>(R.id.button_confirm).performClick()
        idle()
        val joined = shadowOf(module).resultIntent.getParcelableExtra<JtwResult>("JTW_RESULT")!!.joinWaitlistResult!!
        assertEquals(listOf("\"1001\"", "\"1003\"", "\"100871\"", "null", "null"), parties())

        val status = launch(JtwStatusActivity::class.java, "fromMain" to true,
            "GetWaitListStatusResult" to WaitListStatusResult(joined), "JOIN_WAITLIST_RESULT" to joined)
        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You went ahead of 2 groups and saved about 12 minutes.", popup.findViewById<TextView>(android.R.id.message)!!.text.toString())
        popup.dismiss()
        assertEquals("2 groups ahead of you · about 12 min · party of 3", status.findViewById<TextView>(R.id.tv_waitlist_place).text.toString())
        assertEquals(View.GONE, status.findViewById<View>(R.id.button_see_details).visibility)
        status.findViewById<TextView>(R.id.button_remove_me).apply { assertEquals("Remove from waitlist", text.toString()) }.performClick()
        idle()
        assertEquals(4, parties().size)
        assertEquals(true, status.isFinishing)
    }

    @Test
    fun withNoWaitlistBackOpensTheVisitsTab() {
        signIn("100872")
        val status = launch(JtwStatusActivity::class.java)
        assertEquals("You're not on a waitlist right now.", status.findViewById<TextView>(R.id.tv_no_waitlist).text.toString())
        status.onBackPressed()
        assertEquals("com.gartalor.mobile.ui.activity.MainActivity", shadowOf(status).nextStartedActivity.component!!.className)
        assertEquals(1, ah.MainNavigation.tab)
    }
}
