/*
 * Checks the hours screen for two sites. For site 1 it covers the day panel, the seven-row weekly
 * list and the holiday list; for site 7504 it covers a preselected Saturday and the missing
 * holiday list. Today's name is built in the site's zone with the default locale, so the check
 * holds whatever day the machine is on. The holiday RecyclerView goes through layOut before
 * getChildAt reads it: child 0 is the header and the later children are holidays. The header's
 * back icon must finish the screen.
 */
package com.gartalor.mobile.view.activity.venue

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.TextStyle
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class VenueHoursActivityTest : AppTest() {

    /**
     * Defined on View, so it reads text from a panel as well as from a list row.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheDaysWeeklyAndHolidayHours() {
        val alexandria = launch(VenueHoursActivity::class.java, "SiteInfo" to site(1))
        assertEquals("Gartalor Alexandria", alexandria.findViewById<TextView>(R.id.tv_venue).text.toString())
        // Without PreselectedDay: today in the site's zone.
        val today = ZonedDateTime.now(ZoneId.of("America/New_York")).dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
        val times = alexandria.findViewById<View>(R.id.fl_times)
        assertEquals(today, times.text(R.id.tv_day_name))
        assertEquals("10:00 AM – 11:00 PM", times.text(R.id.tv_day_times))
        val week = alexandria.findViewById<LinearLayout>(R.id.ll_business_hours)
        // One row per day, Monday first and Sunday last.
        assertEquals(7, week.childCount)
        assertEquals("Monday", week.getChildAt(0).text(R.id.tv_hours_day))
        assertEquals("Sunday", week.getChildAt(6).text(R.id.tv_hours_day))
        // Holiday list: its header and the 2027 holidays only (the 2025 one is past).
        val holidays = layOut(alexandria.findViewById(R.id.rv_hours))
        // The count is the header plus two upcoming holidays.
        assertEquals(3, holidays.adapter!!.itemCount)
        assertEquals("Holiday hours", holidays.getChildAt(0).text(R.id.tv_holiday_header))
        assertEquals("Christmas Eve", holidays.getChildAt(1).text(R.id.tv_holiday_name))
        // contains is used because the date line may hold more than the date.
        assertTrue(holidays.getChildAt(1).text(R.id.tv_holiday_date).contains("December 24, 2027"))
        assertEquals("10:00 AM – 6:00 PM", holidays.getChildAt(1).text(R.id.tv_holiday_time))
        assertEquals("Christmas Day", holidays.getChildAt(2).text(R.id.tv_holiday_name))
        assertEquals("Closed", holidays.getChildAt(2).text(R.id.tv_holiday_time))

        // Canary Wharf on a preselected Saturday: its weekend times, and no holiday list.
        val canaryWharf = launch(VenueHoursActivity::class.java, "SiteInfo" to site(7504), "PreselectedDay" to 6)
        val saturday = canaryWharf.findViewById<View>(R.id.fl_times)
        assertEquals("Saturday", saturday.text(R.id.tv_day_name))
        // A midnight close is shown as 12:00 AM.
        assertEquals("9:00 AM – 12:00 AM", saturday.text(R.id.tv_day_times))
        // This site has no holiday list, so the list gets no adapter.
        assertNull(canaryWharf.findViewById<RecyclerView>(R.id.rv_hours).adapter)

        // The header's back icon closes the screen.
        canaryWharf.findViewById<View>(R.id.header_left_icon).performClick()
        assertTrue(canaryWharf.isFinishing)
    }
}
