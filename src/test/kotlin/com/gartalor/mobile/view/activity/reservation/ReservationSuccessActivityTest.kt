/*
 * Checks the confirmation screen after a booking that also bought a bundle: the banner page, the
 * bundle message, the header going home, and that the view model's bundleOffer has no observers
 * once the activity is destroyed.
 */
package com.gartalor.mobile.view.activity.reservation

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import availability.AvailabilityTime
import bundle.BundlePurchaseOffer
import bundle.BundleType
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class ReservationSuccessActivityTest : AppTest() {
    @Test
    fun aPurchasedBundleShowsItsBannerAndTheHeaderGoesHome() {
        val activity = launch(
            ReservationSuccessActivity::class.java,
            "SiteInfo" to site(1),
            AvailabilityTime.AVAILABILITY_TIME to AvailabilityTime(LocalDateTime.parse("2026-12-20T18:00"), 60),
            "BundlePurchaseOffer" to BundlePurchaseOffer(bundleType = BundleType.DoubleYourPlay, percentageSavingsWholeNumber = 33)
        )
        // With a BundlePurchaseOffer present, the flipper must show its third child, index 2.
        assertEquals(2, activity.findViewById<ViewFlipper>(R.id.view_flipper).displayedChild)
        // The message joins the bundle type's display name with the savings percentage.
        assertEquals("Double Your Play added: save 33%", activity.findViewById<TextView>(R.id.tv_purchase_special_offer_message).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_savings_may_vary).visibility)
        assertEquals("Booking Confirmed", activity.findViewById<TextView>(R.id.tv_purchase_booking_confirmed).text.toString())
        activity.findViewById<View>(R.id.header_left_icon).performClick()
        assertEquals("com.gartalor.mobile.ui.activity.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        // A second instance is built so the view model can be fetched from it; ViewModelProvider
        // returns the instance that activity already uses.
        val controller = org.robolectric.Robolectric.buildActivity(activity.javaClass, activity.intent).setup()
        val offer = androidx.lifecycle.ViewModelProvider(controller.get())[reservation.ReservationSuccessViewModel::class.java].bundleOffer
        // LiveData drops lifecycle-bound observers when their owner is destroyed, so none must
        // remain afterwards.
        assertEquals(false, controller.destroy().let { offer.hasObservers() })
    }
}
