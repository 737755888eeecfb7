/*
 * Exercises the promo code card, whose ViewAnimator shows the entry prompt as child 0 and the
 * applied offer as child 1. Tapping the prompt starts the entry screen with the site id, a
 * RESULT_OK with a code flips the card to the offer, and removing it flips the card back. After
 * the view is rebuilt by detach and attach, the prompt must still start the same screen.
 */
package com.gartalor.mobile.view.fragment.purchase

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ViewAnimator
import checkout.ReservationAddCouponDTO
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromoCodeCardFragmentTest : AppTest() {
    @Test
    fun entersAppliesAndRemovesAnOffer() {
        val fragment = show(PromoCodeCardFragment(), "SiteInfo" to site(1))
        val activity = fragment.requireActivity()
        val root = fragment.requireView() as ViewAnimator
        assertEquals(0, root.displayedChild)

        root.findViewById<View>(R.id.click_view).performClick()
        val entry = shadowOf(activity).nextStartedActivity
        assertEquals(1, (entry.getSerializableExtra("ReservationAddCouponDTO") as ReservationAddCouponDTO).siteId)
        // Delivers the entry screen's result as the system would; idle() lets the fragment handle
        // it.
        shadowOf(activity).receiveResult(entry, Activity.RESULT_OK, Intent().putExtra("PromoCode", "WEEKDAY10"))
        idle()
        assertEquals(1, root.displayedChild)
        assertEquals("WEEKDAY10", root.findViewById<TextView>(R.id.tv_offer_title).text.toString())

        root.findViewById<View>(R.id.tv_remove).performClick()
        idle()
        assertEquals(0, root.displayedChild)
        // Detach and attach destroy and recreate the view, so the click listener has to be set
        // again on the new one.
        fragment.parentFragmentManager.run { beginTransaction().detach(fragment).commitNow(); beginTransaction().attach(fragment).commitNow() }
        fragment.requireView().findViewById<View>(R.id.click_view).performClick()
        // The ?. turns a missing launch into a failed assertion instead of an exception.
        assertEquals(entry.component, shadowOf(activity).nextStartedActivity?.component)
    }
}
