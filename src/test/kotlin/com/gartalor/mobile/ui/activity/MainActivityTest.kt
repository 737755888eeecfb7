package com.gartalor.mobile.ui.activity

import android.net.Uri
import com.gartalor.mobile.R
import com.gartalor.mobile.ui.activity.account.ftu.WelcomeActivity
import com.gartalor.mobile.AppTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    @Test
    fun aGuestWithoutAVenueIsWelcomed() {
        // No sign-in and no site_id: MainActivity hands off to WelcomeActivity and finishes
        // itself.
        val activity = launch(MainActivity::class.java)
        assertEquals(WelcomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMemberSeesTheTabsTodaysBadgeAndThePollOthersAccepted() {
        // With the location granted no location prompt comes first (one action dialog at a time).
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        signIn("100234")
        // The app asks for the device's today; the seed's reservation is today at site 1, so the device is there.
        TimeZone.setDefault(TimeZone.getTimeZone(server.site(1)["timeZoneId"].asString))
        // The finally restores the default zone even if launch throws, so later tests do not run
        // in site 1's zone.
        val activity = try { launch(MainActivity::class.java, "site_id" to "1") } finally { TimeZone.setDefault(null) }
        val tabs = activity.binding.bottomNavigation
        assertEquals(5, tabs.menu.size())
        assertNotNull("today's reservation marks Home", tabs.getBadge(R.id.tab_home))
        // Sam said yes to "Sam's birthday": the member is asked to join on Sam's dates.
        assertTrue(dialogMessage().startsWith("Sam Okafor voted for Sam's birthday on "))
        tapDialog()
        // After the tap, the server lists no accepted polls for the member, and no visit is left
        // pending on the activity.
        val answer = JsonParser.parseString(server.answer("getAcceptedPolls", """{"memberId":"100234"}""").second).asJsonObject
        assertEquals(0, answer.getAsJsonArray("polls").size())
        assertEquals(0, activity.pendingVisits.size)
    }

    @Test
    fun aDeepLinkOpensItsTab() {
        signIn("100872")
        val activity = launch(MainActivity::class.java, "site_id" to "7504", data = Uri.parse("gartalor://tab/explore"))
        assertEquals(R.id.tab_explore, activity.binding.bottomNavigation.selectedItemId)
        // The explore tab is pager page 3, so the menu order and the pager's page order must stay
        // aligned.
        assertEquals(3, activity.binding.viewPager.currentItem)
    }
}
