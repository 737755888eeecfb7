package com.gartalor.mobile.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.test.core.app.ApplicationProvider
import com.gartalor.base.ui.activities.WebViewActivity
import com.gartalor.mobile.App
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.service.ReferAFriendShareReceiver
import com.gartalor.mobile.service.ReservationShareReceiver
import com.gartalor.mobile.view.activity.LauncherActivity
import com.gartalor.mobile.view.activity.venue.VenueActivity
import com.gartalor.mobile.view.fragment.MoreFragment
import com.google.firebase.analytics.FirebaseAnalytics
import analytics.AnalyticsTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenPartsTest : AppTest() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun main(member: String?, site: String): MainActivity {
        member?.let { context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("memberId", it).commit() }
        shadowOf(context as android.app.Application).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        return Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java).putExtra("site_id", site))
            .setup().get().also { idle() }
    }

    @Test
    fun aGuestIsOfferedAMembershipInTheStore() {
        val activity = main(null, "1")
        activity.findViewById<android.view.View>(R.id.button_become_member).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=com.gartalor.mobile"), store.data)
    }

    @Test
    fun theProfileTabShowsTheMembershipAndTheKidsPass() {
        val activity = main("100234", "1")
        assertEquals("Pro member", activity.findViewById<TextView>(R.id.tv_membership_panel).text.toString())
        val pass = activity.findViewById<TextView>(R.id.member_id).parent.parent as ViewFlipper
        assertEquals(0, pass.displayedChild)
        assertEquals("K-100234-1", activity.findViewById<TextView>(R.id.member_id).text.toString())
    }

    @Test
    fun moreShowsTheVersionAndOpensPagesInTheWebView() {
        val host = launch(VenueActivity::class.java, "site_id" to 1)
        val more = MoreFragment()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, more).commitNow()
        assertEquals("Version 3.83.0.166312", host.findViewById<TextView>(R.id.tv_version).text.toString())
        MoreFragment.openWebView(more, "https://example.com/terms")
        val web = shadowOf(host).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://example.com/terms", web.getStringExtra("link"))
    }

    @Test
    fun theLauncherHandsItsLinkAndExtrasToTheMainScreen() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java,
            Intent(context, LauncherActivity::class.java).setData(Uri.parse("gartalor://tab/visits")).putExtra("EXTRA_WIDGET_ID", 7)).setup().get()
        val main = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals("gartalor://tab/visits", main.dataString)
        assertEquals(7, main.getIntExtra("EXTRA_WIDGET_ID", 0))
    }

    @Test
    fun theShareReceiversLogTheChosenApp() {
        val events = FirebaseAnalytics.getInstance(context).events.apply { clear() }
        val chosen = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.whatsapp", "com.whatsapp.Share"))
        App.AppProvider.getTracker().apply { category = AnalyticsTracker.ShareCategory.POLL_INVITE; pollId = "V-2" }
        ReservationShareReceiver().onReceive(context, chosen)
        ReferAFriendShareReceiver().onReceive(context, chosen)
        assertEquals(listOf("PollInvite", "ReferAFriendShare"), events.map { it.first })
        assertEquals("V-2", events[0].second!!.getString("PollId"))
        assertEquals("com.whatsapp", events[1].second!!.getString("Channel"))
    }
}
