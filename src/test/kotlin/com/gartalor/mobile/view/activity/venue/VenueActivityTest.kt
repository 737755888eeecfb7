/*
 * Checks the venue screen's header and section pager. With a site_id extra it shows that site's
 * name and page count and the first section's title. Without the extra it shows the account's
 * site, and an unknown id shows the server's error in a dialog.
 */
package com.gartalor.mobile.view.activity.venue

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VenueActivityTest : AppTest() {

    @Test
    fun pagesTheSitesSections() {
        val activity = launch(VenueActivity::class.java, "site_id" to 7504)
        assertEquals("London Canary Wharf", activity.findViewById<TextView>(R.id.header_title).text.toString())
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        // Site 7504 has three sections; site 1, in the next test, has two.
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals("About Canary Wharf", activity.findViewById<TextView>(R.id.tv_section_title).text.toString())
    }

    @Test
    fun withoutSiteIdShowsTheAccountsSite() {
        // No extras at all, so the site must come from the account.
        val activity = launch(VenueActivity::class.java)
        assertEquals("Alexandria", activity.findViewById<TextView>(R.id.header_title).text.toString())
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.view_pager).adapter!!.itemCount)
    }

    @Test
    fun unknownSiteShowsTheServersError() {
        launch(VenueActivity::class.java, "site_id" to 99)
        assertEquals("Site 99 not found", dialogMessage())
    }
}
