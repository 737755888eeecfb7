/*
 * Covers the location screen. For site 1 it checks the name, address and phone, a confirm dialog
 * before dialing, the directions intent and the button_lyft view, which follows the server's
 * lyftEnabled setting. For site 42, a coming-soon site, it checks that the server records the
 * notify-me request. The eta_container ViewFlipper shows the drive-time state through its
 * displayed child. simulateLocation feeds a fix to Robolectric's LocationManager shadow, and the
 * drive time appears only when permissions were granted before launch; denying the runtime request
 * keeps the unavailable child.
 */
package com.gartalor.mobile.view.activity.venue

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VenueLocationActivityTest : AppTest() {
    private fun VenueLocationActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun VenueLocationActivity.child(id: Int) = findViewById<ViewFlipper>(id).displayedChild

    private fun simulateLocation(latitude: Double, longitude: Double) {
        // A GPS-provider fix stamped with the current time.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
    }

    @Test
    fun showsTheSiteWithItsPhoneDirectionsLyftAndComingSoonState() {
        val activity = launch(VenueLocationActivity::class.java, "SiteInfo" to site(1))
        assertEquals("Alexandria", activity.text(R.id.tv_venue_name))
        assertEquals("6220 Richmond Hwy, Alexandria, VA 22303", activity.text(R.id.tv_venue_address))
        // The phone is shown formatted, while the dial intent below uses its E.164 form in a tel:
        // URI.
        assertEquals("(703) 555-0101", activity.text(R.id.tv_phone))

        activity.findViewById<View>(R.id.tv_phone).performClick()
        assertTrue(dialog().isShowing)
        assertEquals("Call Alexandria at (703) 555-0101?", dialogMessage())
        // Confirming the dialog starts ACTION_DIAL, which opens the dialer without placing a call.
        tapDialog()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+17035550101", dial.dataString)

        // Child 0 of view_flipper holds an open site's actions; the coming-soon site shows child
        // 1.
        assertEquals(0, activity.child(R.id.view_flipper))
        activity.findViewById<View>(R.id.button_directions).performClick()
        val directions = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // The destination is the site's latitude and longitude joined by a URL-encoded comma.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=38.792%2C-77.0725", directions.dataString)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_lyft).visibility)

        // The setting is changed on the server first, so only the screen launched after it is
        // affected.
        server.appSettings.addProperty("lyftEnabled", false)
        val noLyft = launch(VenueLocationActivity::class.java, "SiteInfo" to site(1))
        assertEquals(View.GONE, noLyft.findViewById<View>(R.id.button_lyft).visibility)

        val soon = launch(VenueLocationActivity::class.java, "SiteInfo" to site(42))
        assertEquals(View.VISIBLE, soon.findViewById<View>(R.id.tv_coming_soon).visibility)
        assertEquals(1, soon.child(R.id.view_flipper))
        soon.findViewById<View>(R.id.button_notify_me).performClick()
        idle()
        // openingNotices counts notify-me requests per site id.
        assertEquals(1, server.openingNotices[42])
        assertEquals("We'll let you know when Austin opens.", dialogMessage())
        tapDialog()
        // The venue screen is started through the application, so it is read from shadowOf(app)
        // rather than from the activity.
        val venue = shadowOf(app).nextStartedActivity
        assertEquals(VenueActivity::class.java.name, venue.component!!.className)
        assertEquals(42, venue.getIntExtra("site_id", 0))
    }

    @Test
    fun showsTheDriveTimeFromTheCurrentLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        simulateLocation(38.8977, -77.0365)
        val activity = launch(VenueLocationActivity::class.java, "SiteInfo" to site(1))
        // Child 1 is the drive-time text; it is shown because both location permissions were
        // granted before launch.
        assertEquals(1, activity.child(R.id.eta_container))
        assertEquals("About 15 min drive (7.6 mi)", activity.text(R.id.tv_eta))
    }

    @Test
    fun withoutThePermissionTheDriveTimeIsUnavailable() {
        simulateLocation(38.8977, -77.0365)
        val activity = launch(VenueLocationActivity::class.java, "SiteInfo" to site(1))
        // Child 2 is the unavailable state, shown here because the permission was not granted.
        assertEquals(2, activity.child(R.id.eta_container))

        activity.findViewById<View>(R.id.button_my_location).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // One PERMISSION_DENIED for each requested permission.
        val denied = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        // Robolectric records the request without answering it, so the denial is delivered by
        // hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        idle()
        assertEquals(2, activity.child(R.id.eta_container))
    }
}
