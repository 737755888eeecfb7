/*
 * Checks the two bundle screens. Buying an offer returns it together with the booking's player
 * count, and redeeming spends credits until a second try is refused. Both screens must keep a
 * single fragment after recreation.
 */
package com.gartalor.mobile.view.activity.reservation

import android.app.Activity
import android.widget.TextView
import bundle.BundlePurchaseOffer
import bundle.RedeemBundle
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BundleScreensTest : AppTest() {

    @Test
    fun addingTheOfferReturnsItWithTheBookingExtras() {
        signIn("100234")
        val activity = launch(PurchaseBundleOfferActivity::class.java, "SiteInfo" to site(1), "players" to 4)
        // The 33% appears both in the detail text and as the returned offer's
        // percentageSavingsWholeNumber.
        assertEquals("4 visits for 120.00: save 33%", activity.findViewById<TextView>(R.id.tv_offer_details).text.toString())
        activity.findViewById<TextView>(R.id.button_add_bundle).performClick()
        idle()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(33, (result.getSerializableExtra("BundlePurchaseOffer") as BundlePurchaseOffer).percentageSavingsWholeNumber)
        // The players extra given at launch must come back in the result unchanged.
        assertEquals(4, result.getIntExtra("players", 0))
        assertEquals(1, buildActivity(activity.javaClass, activity.intent).setup().recreate().get().supportFragmentManager.fragments.size)
    }

    @Test
    fun redeemingUsesACreditUntilNoneIsLeft() {
        signIn("100871")
        val bundle = RedeemBundle("B-7001", RedeemBundle.BundleDetails("Double Your Play", null, 1))
        val activity = launch(RedeemBundleActivity::class.java, "RedeemBundle" to bundle)
        activity.findViewById<TextView>(R.id.button_redeem).performClick()
        idle()
        assertEquals("Credits left: 0", activity.findViewById<TextView>(R.id.tv_bundle_credits).text.toString())
        // Once no credits are left, a second redeem must show a dialog that names the bundle.
        activity.findViewById<TextView>(R.id.button_redeem).performClick()
        idle()
        assertEquals("No credits left on Double Your Play", dialogMessage())
        // After recreation the container must hold exactly one child view.
        assertEquals(1, buildActivity(activity.javaClass, activity.intent).setup().recreate().get().findViewById<android.view.ViewGroup>(R.id.fragment_container).childCount)
    }
}
