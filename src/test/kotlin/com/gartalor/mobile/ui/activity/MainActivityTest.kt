package com.gartalor.mobile.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.gartalor.mobile.R
import com.gartalor.mobile.ui.activity.account.ftu.WelcomeActivity
import com.gartalor.mobile.ui.activity.visit.plan.PollVoteActivity
import com.gartalor.mobile.AppTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun start(member: String?, data: Uri? = null, vararg extras: Pair<String, String>): MainActivity {
        member?.let { context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("memberId", it).commit() }
        val intent = Intent(context, MainActivity::class.java).setData(data)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun aGuestWithoutAVenueIsWelcomed() {
        val activity = start(null)
        assertEquals(WelcomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMemberSeesTheTabsTodaysBadgeAndThePollOthersAccepted() {
        // With the location granted no location prompt comes first (one action dialog at a time).
        shadowOf(context as android.app.Application).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        val activity = start("100234", null, "site_id" to "1")
        val tabs = activity.binding.bottomNavigation
        assertEquals(5, tabs.menu.size())
        assertNotNull("today's reservation marks Home", tabs.getBadge(R.id.tab_home))
        // Sam said yes to "Sam's birthday": the member is asked to join on Sam's dates.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.startsWith("Sam Okafor voted for Sam's birthday on "))
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val answer = JsonParser.parseString(server.answer("getAcceptedPolls", """{"memberId":"100234"}""").second).asJsonObject
        assertEquals(0, answer.getAsJsonArray("polls").size())
        assertEquals(0, activity.pendingVisits.size)
    }

    @Test
    fun aDeepLinkOpensItsTab() {
        val activity = start("100872", Uri.parse("gartalor://tab/explore"), "site_id" to "7504")
        assertEquals(R.id.tab_explore, activity.binding.bottomNavigation.selectedItemId)
        assertEquals(3, activity.binding.viewPager.currentItem)
    }
}
