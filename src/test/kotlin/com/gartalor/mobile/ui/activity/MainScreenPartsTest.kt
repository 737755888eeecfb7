/*
 * Checks separate parts of the main screen: the store link offered to a guest, the profile tab's
 * membership text and kids pass, the More page's version line and web links, and the analytics
 * events the two share receivers log. Each test starts from AppTest's seeded server and its
 * helpers such as launch, signIn and show.
 */
package com.gartalor.mobile.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import android.widget.ViewFlipper
import com.gartalor.base.ui.activities.WebViewActivity
import com.gartalor.mobile.App
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.service.ReferAFriendShareReceiver
import com.gartalor.mobile.service.ReservationShareReceiver
import com.gartalor.mobile.view.fragment.MoreFragment
import com.google.firebase.analytics.FirebaseAnalytics
import analytics.AnalyticsTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenPartsTest : AppTest() {
    @Test
    fun aGuestIsOfferedAMembershipInTheStore() {
        // No signIn first, so the screen is in its guest state and offers the become-member
        // button.
        val activity = launch(MainActivity::class.java, "site_id" to "1")
        activity.findViewById<android.view.View>(R.id.button_become_member).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=com.gartalor.mobile"), store.data)
    }

    @Test
    fun theProfileTabShowsTheMembershipAndTheKidsPass() {
        signIn("100234")
        val activity = launch(MainActivity::class.java, "site_id" to "1")
        assertEquals("Pro member", activity.findViewById<TextView>(R.id.tv_membership_panel).text.toString())
        // The member id text sits two levels inside a ViewFlipper, which is expected to show its
        // first child.
        val pass = activity.findViewById<TextView>(R.id.member_id).parent.parent as ViewFlipper
        assertEquals(0, pass.displayedChild)
        assertEquals("K-100234-1", activity.findViewById<TextView>(R.id.member_id).text.toString())
        // FragmentStateAdapter tags the pages it adds as "f" followed by the item id, so "f2" is
        // the page with id 2; its child fragment manager holds that page's inner fragments.
        val profile = activity.supportFragmentManager.findFragmentByTag("f2")!!.childFragmentManager
        // Detaching the first two child fragments destroys their views; the next assertion expects
        // no observers left on membershipType or entitlements, so observers tied to those views
        // must go with them.
        profile.beginTransaction().detach(profile.fragments[0]).detach(profile.fragments[1]).commitNow()
        assertEquals(false, activity.remoteLoginViewModel.run { membershipType.hasObservers() || entitlements.hasObservers() })
    }

    @Test
    fun moreShowsTheVersionAndOpensPagesInTheWebView() {
        val more = show(MoreFragment())
        assertEquals("Version 3.83.0.166312", more.requireView().findViewById<TextView>(R.id.tv_version).text.toString())
        // openWebView is called directly on the fragment; the started intent is expected to carry
        // the URL unchanged under the "link" extra.
        MoreFragment.openWebView(more, "https://example.com/terms")
        val web = shadowOf(more.requireActivity()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://example.com/terms", web.getStringExtra("link"))
    }

    @Test
    fun theShareReceiversLogTheChosenApp() {
        // Cleared first so the indices below count only the two receivers' events.
        val events = FirebaseAnalytics.getInstance(app).events.apply { clear() }
        val chosen = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.whatsapp", "com.whatsapp.Share"))
        // The shared tracker is set to a poll invite before the reservation receiver runs; the
        // expected PollInvite event and its PollId come from these values, not from the intent.
        App.AppProvider.getTracker().apply { category = AnalyticsTracker.ShareCategory.POLL_INVITE; pollId = "V-2" }
        ReservationShareReceiver().onReceive(app, chosen)
        ReferAFriendShareReceiver().onReceive(app, chosen)
        assertEquals(listOf("PollInvite", "ReferAFriendShare"), events.map { it.first })
        assertEquals("V-2", events[0].second!!.getString("PollId"))
        // The referral event's Channel is the package of the chosen component, not its class name.
        assertEquals("com.whatsapp", events[1].second!!.getString("Channel"))
    }
}
