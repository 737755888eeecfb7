/*
 * Checks the pricing screen for site 1 and site 7504. For site 1 it covers the rates disclaimer,
 * one-time fee, hero and promo discounts and the prices of each day group. For site 7504 it covers
 * the other texts and the hidden promo and locals sections, and a site whose pricing is cut to a
 * single default day must still show the fee. The day tabs live in rv_days_of_week, and the tab
 * for today's group starts selected; clicking the other tab swaps the prices. The locals section
 * shows for site 1, and its link opens a dialog listing both day groups' prices.
 */
package com.gartalor.mobile.view.activity.venue

import android.view.View
import android.widget.TextView
import com.gartalor.base.data.model.venue.*
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class VenuePricingActivityTest : AppTest() {

    private fun VenuePricingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Lays the tab list out on each call, so view holders exist before
     * findViewHolderForAdapterPosition is used.
     */
    private fun VenuePricingActivity.tabs() = layOut(findViewById(R.id.rv_days_of_week))

    @Test
    fun showsEachSitesPricingAndTheChosenDaysPrices() {
        val alexandria = launch(VenuePricingActivity::class.java, "SiteInfo" to site(1))
        assertEquals("Prices are per bay, per hour, for up to 6 players.", alexandria.text(R.id.tv_rates_disclaimer))
        assertEquals("One-time membership fee: $5.00", alexandria.text(R.id.tv_one_time_fee))
        assertEquals("Military and first responders", alexandria.text(R.id.tv_hero_discount_title))
        assertTrue(alexandria.text(R.id.tv_hero_discount_text).contains("at Alexandria"))
        assertEquals("Half-price bays Monday to Thursday before 5 PM.", alexandria.text(R.id.tv_promo_discount_text))
        // Index 0 holds the Mon – Thu prices and index 1 the Fri – Sun prices, matching the tab
        // order.
        val prices = listOf("Before 5 PM: $30.00\nAfter 5 PM: $45.00", "Before 5 PM: $40.00\nAfter 5 PM: $55.00")
        // Alexandria prices Mon – Thu (tab 0) apart from Fri – Sun (tab 1).
        val today = if (ZonedDateTime.now(ZoneId.of("America/New_York")).dayOfWeek.value <= 4) 0 else 1
        val tabs = alexandria.tabs()
        assertEquals(listOf("Mon – Thu", "Fri – Sun"), (0..1).map { (tabs.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })
        assertTrue(tabs.findViewHolderForAdapterPosition(today)!!.itemView.isSelected)
        assertEquals(prices[today], alexandria.text(R.id.tv_prices))

        // 1 - today picks the tab that was not preselected.
        tabs.findViewHolderForAdapterPosition(1 - today)!!.itemView.performClick()
        idle()
        assertEquals(prices[1 - today], alexandria.text(R.id.tv_prices))
        // The holders are read again after the click, and the tapped tab is now the selected one.
        assertTrue(alexandria.tabs().findViewHolderForAdapterPosition(1 - today)!!.itemView.isSelected)

        val london = launch(VenuePricingActivity::class.java, "SiteInfo" to site(7504))
        assertEquals("Prices are per player, per game, for up to 8 players a bay.", london.text(R.id.tv_rates_disclaimer))
        assertEquals("NHS discount", london.text(R.id.tv_hero_discount_title))
        assertEquals("20% off for NHS staff with ID.", london.text(R.id.tv_hero_discount_text))
        assertEquals(View.GONE, london.findViewById<View>(R.id.ll_promo).visibility)
        assertEquals(View.GONE, london.findViewById<View>(R.id.ll_locals).visibility)
        // Site 1 with its pricing cut to one guest type, one floor and one default PricingDay; the
        // fee line must still show.
        val noToday = site(1).copy(pricing = Pricing(1, listOf(GuestType(floors = listOf(PricingFloor(days = listOf(PricingDay())))))))
        assertEquals("One-time membership fee: $5.00", launch(VenuePricingActivity::class.java, "SiteInfo" to noToday).text(R.id.tv_one_time_fee))
    }

    @Test
    fun localsSectionOnlyWithTwoGuestTypesAndItsLinkShowsTheirPrices() {
        val alexandria = launch(VenuePricingActivity::class.java, "SiteInfo" to site(1))
        // Site 1 has two guest types, so the locals section shows.
        assertEquals(View.VISIBLE, alexandria.findViewById<View>(R.id.ll_locals).visibility)
        assertEquals("Locals discount", alexandria.text(R.id.tv_locals_discount_header))
        val info = alexandria.findViewById<TextView>(R.id.tv_locals_info)
        // single() fails unless the info text holds exactly one clickable span.
        val link = (info.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java).single() }
        link.onClick(info)
        idle()
        // Each day group's name is followed by its two prices, with a blank line between groups.
        assertEquals("Mon – Thu\nBefore 5 PM: $25.00\nAfter 5 PM: $40.00\n\nFri – Sun\nBefore 5 PM: $35.00\nAfter 5 PM: $50.00", dialogMessage())
    }
}
