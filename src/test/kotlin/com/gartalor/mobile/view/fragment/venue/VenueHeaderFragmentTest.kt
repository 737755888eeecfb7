/*
 * Checks how the venue header binds a SiteInfo: name, state, today's hours line, the coming-soon
 * state, and the star that appears when a holiday is ahead. The expected hours text is worked out
 * from the current hour in the site's zone, so the assertions hold at any time of day.
 * bindSiteInfo is called more than once on the same fragment, and each call redraws the header.
 */
package com.gartalor.mobile.view.fragment.venue

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.gartalor.base.data.model.venue.BusinessHours
import com.gartalor.base.data.model.venue.HolidayHours
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class VenueHeaderFragmentTest : AppTest() {
    /**
     * Lazy, so the fragment is shown on first use in each test.
     */
    private val fragment by lazy { show(VenueHeaderFragment()) }
    private val activity get() = fragment.requireActivity()

    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id)

    @Test
    fun showsTheSitesNameStateHoursAndComingSoon() {
        fragment.bindSiteInfo(site(1))
        assertEquals("Alexandria", text(R.id.tv_location_name).text.toString())
        assertEquals("VA", text(R.id.tv_state).text.toString())
        // The hours line depends on the local hour in the site's zone. For example, hour 9 takes
        // the first branch, "Closed · Opens at 10 AM", and hour 22 takes the second, "Open until
        // 11 PM".
        val hour = LocalTime.now(ZoneId.of("America/New_York")).hour
        val expected = when {
            hour < 10 -> "Closed · Opens at 10 AM"
            hour < 23 -> "Open until 11 PM"
            else -> "Closed · Opens tomorrow at 10 AM"
        }
        val time = text(R.id.tv_time)
        assertEquals(expected, time.text.toString())
        assertEquals(View.GONE, text(R.id.tv_coming_soon).visibility)
        // Christmas is ahead: the star opens the hours screen with the site
        assertNotNull(time.compoundDrawables[2])
        time.performClick()
        val hours = shadowOf(activity).nextStartedActivity
        assertEquals("com.gartalor.mobile.view.activity.venue.VenueHoursActivity", hours.component!!.className)
        assertEquals(1, (hours.getSerializableExtra("SiteInfo") as SiteInfo).siteId)
        // A tap elsewhere on the header opens the venue by site id.
        fragment.requireView().performClick()
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("site_id", 0))

        // Rebinding to site 42 switches to the coming-soon state, hiding the hours and walk-in
        // lines.
        fragment.bindSiteInfo(site(42))
        assertEquals("Austin", text(R.id.tv_location_name).text.toString())
        assertEquals(View.GONE, text(R.id.tv_time).visibility)
        assertEquals(View.VISIBLE, text(R.id.tv_coming_soon).visibility)
        assertEquals(View.GONE, text(R.id.tv_walkins_welcome).visibility)
    }

    @Test
    fun aHolidayClosesTheDayAndTintsClosedRed() {
        val zone = ZoneId.of("Europe/London")
        // Every weekday runs 00:00 to 00:00, which the header shows as open until 12 AM.
        val allDay = (1..7).map { BusinessHours(it, "00:00", "00:00") }
        fragment.bindSiteInfo(site(7504).copy(hours = allDay))
        assertEquals("Open until 12 AM", text(R.id.tv_time).text.toString())
        // Index 2 is the right-hand compound drawable; with no holiday listed there is none.
        assertNull(text(R.id.tv_time).compoundDrawables[2])

        // A holiday dated today in the site's zone closes the site for the day.
        val today = HolidayHours(LocalDate.now(zone).toString(), "Closing day")
        fragment.bindSiteInfo(site(7504).copy(hours = allDay, holidayHours = listOf(today)))
        val time = text(R.id.tv_time)
        assertEquals("Closed · Opens tomorrow at 12 AM", time.text.toString())
        // The first 6 characters spell Closed, and exactly one colour span must cover them.
        val prefix = (time.text as Spanned).getSpans(0, 6, ForegroundColorSpan::class.java).single()
        assertEquals(activity.getColor(R.color.hours_status_closed), prefix.foregroundColor)
        assertNotNull(time.compoundDrawables[2])
    }
}
