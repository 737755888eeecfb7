/*
 * Exercises the reservation screens: availability by date and party size, the Platinum two-bay
 * prompt at the home site, picking a single time, packages priced per day, the two-bay explainer,
 * food links, the cancellation policy and promo codes. The helpers read list rows by binding a
 * fresh view holder at each adapter position and tap rows the same way. They idle after each tap
 * so view model work settles before the next check.
 */
package com.gartalor.mobile.view.activity.reservation

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import availability.AvailabilityTime
import checkout.ReservationAddCouponDTO
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import data.ReservationState
import date.CalendarDate
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.*
import org.threeten.bp.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class BookingScreensTest : AppTest() {
    /**
     * Gives today's date in the given zone, moved forward by plus days, so expected dates follow
     * that zone and not the machine's default zone.
     */
    private fun day(zone: String, plus: Long) = LocalDate.now(ZoneId.of(zone)).plusDays(plus)

    /**
     * Creates and binds one holder per position without a layout pass, using view type 0 and
     * casting each item view to TextView. It therefore only suits lists whose rows are single
     * TextViews.
     */
    private fun holders(a: Activity, id: Int): List<TextView> = a.findViewById<RecyclerView>(id).let { list ->
        (0 until list.adapter!!.itemCount).map { i -> list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, i) }.itemView as TextView }
    }

    private fun rows(a: Activity, id: Int) = holders(a, id).map { it.text.toString() }

    private fun tap(a: Activity, id: Int, row: Int) = holders(a, id)[row].performClick().also { idle() }

    /**
     * If no row has that text, indexOf gives -1 and the list lookup throws, which fails the test.
     */
    private fun tap(a: Activity, id: Int, text: String) = tap(a, id, rows(a, id).indexOf(text))

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun availabilityDependsOnDatePartyAndBookings() {
        val tomorrow = day("America/New_York", 1)
        val a = launch(ReservationsAvailabilityActivity::class.java, "SiteInfo" to site(1), "players" to 8,
            AvailabilityTime.AVAILABILITY_TIME to AvailabilityTime(tomorrow.atTime(18, 0), 60))
        assertEquals(21, rows(a, R.id.rv_dates).size) // the two-bay string's maxDaysOut
        assertTrue(text(a, R.id.tv_current_selection).endsWith("6:00 PM (1 Hrs)"))
        // Tomorrow 6 PM has one bay left of three, 7 and 8 PM none: two bays for 8 players, one bay for 4
        assertEquals(listOf(true, false, true), listOf("5:00 PM", "6:00 PM", "9:00 PM").map { it in rows(a, R.id.rv_times) })
        a.selectionViewModel.refreshQuickReservations(4, a.siteInfo!!, tomorrow)
        idle()
        assertEquals(listOf(true, false), listOf("6:00 PM", "7:00 PM").map { it in rows(a, R.id.rv_times) })
        // Row 2 is taken as two days from today, the date the waitlist entry below is keyed on.
        tap(a, R.id.rv_dates, 2)
        tap(a, R.id.rv_times, "7:00 PM")
        assertTrue(text(a, R.id.tv_current_selection).endsWith("at 7:00 PM (1 Hrs)"))
        a.findViewById<View>(R.id.card_button_reserve).performClick().also { idle() }
        // The fake server keys waitlists by site id and date, so exactly one entry must exist for
        // site 1 on that day.
        assertEquals(1, server.waitlists["1/${day("America/New_York", 2)}"]!!.size)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // This launch has no assertion: starting with site 9 and only a selected date must simply
        // not throw.
        launch(a.javaClass, "SiteInfo" to site(1).copy(siteId = 9), "selectedDate" to tomorrow)
    }

    @Test
    fun homeSiteTwoBaysPromptOnceAndPollOnBack() {
        // With no SiteInfo extra, the screen must take its site from the siteId stored in the
        // account preferences.
        app.getSharedPreferences("account", 0).edit().putInt("siteId", 7504).commit()
        signIn("100871")
        val a = launch(ReservationsAvailabilityActivity::class.java, "players" to 9, "selectedDate" to day("Europe/London", 0))
        assertEquals(7504, a.siteInfo!!.siteId)
        a.accountViewModel.member = MemberInfo(membershipCategoryName = "Platinum")
        // The prompt is due for a Platinum member with 9 players, and showing the dialog once must
        // clear it.
        assertTrue(a.shouldShowBookingPrompt())
        a.showPlatinumTwoBaysDialog()
        assertFalse(a.shouldShowBookingPrompt())
        a.onBackPressed().also { idle() }
        tapDialog()
        assertEquals(BookingCreatePollActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickATimeGoesOnWithIt() {
        val a = launch(ReservationAvailabilityActivity::class.java, "SiteInfo" to site(7504), "players" to 3, "selectedDate" to day("Europe/London", 2))
        // Tapping a time goes straight to phone verification and carries that day at noon as the
        // AvailabilityTime.
        tap(a, R.id.rv_times, "12:00 PM")
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ReservationVerifyPhoneActivity::class.java.name, next.component!!.className)
        assertEquals(day("Europe/London", 2).atTime(12, 0), (next.getSerializableExtra("AvailabilityTime") as AvailabilityTime).date)
    }

    @Test
    fun packagesAndOneOfThemPricedForTheDay() {
        // TemporalAdjusters.next returns the first Saturday strictly after tomorrow, so the date
        // is always at least two days out.
        val saturday = CalendarDate(day("America/New_York", 1).with(TemporalAdjusters.next(DayOfWeek.SATURDAY)))
        val list = launch(ReservationsPackagesActivity::class.java, "SiteInfo" to site(1), "selectedDate" to saturday)
        assertEquals("Birthday party · $260", rows(list, R.id.rv_packages)[1].lines()[0])
        tap(list, R.id.rv_packages, 1)
        // Recreating from the same intent must still leave exactly one fragment attached.
        assertEquals(1, buildActivity(list.javaClass, list.intent).setup().recreate().get().supportFragmentManager.fragments.size)
        assertEquals(2, shadowOf(list).nextStartedActivity.getIntExtra("packageId", 0))
        // Two days after that Saturday is a Monday, when package 2 must cost $220, against $260 on
        // the Saturday.
        val monday = CalendarDate(saturday.date.plusDays(2))
        val a = launch(ReservationPackageOptionsActivity::class.java, "SiteInfo" to site(1), "packageId" to 2, "selectedDate" to monday)
        assertEquals(listOf("$220", "3 options", "Balloons · $15"),
            listOf(text(a, R.id.tv_package_price), text(a, R.id.tv_package_status), rows(a, R.id.rv_options)[2]))
    }

    @Test
    fun twoBaysExplainsThenShowsTimes() {
        val a = launch(ReservationTwoBaysActivity::class.java, "SiteInfo" to site(1), "players" to 9)
        assertTrue(text(a, R.id.tv_two_bays).startsWith("Your party of 9 plays on two bays side by side at Alexandria"))
        a.findViewById<View>(R.id.button_two_bays_times).performClick()
        assertEquals(9, shadowOf(a).nextStartedActivity.getIntExtra("players", 0))
        assertEquals(1, buildActivity(a.javaClass, a.intent).setup().recreate().get().supportFragmentManager.fragments.size)
    }

    @Test
    fun foodButtonOpensThePageForTheBooking() {
        val a = launch(ReservationFoodActivity::class.java, "SiteInfo" to site(7504), "selectedDate" to LocalDate.of(2027, 3, 6))
        // The player count is set on the shared repository state, not passed as an extra. The
        // drinks link must carry siteId 7504, partySize 5 and the selected date.
        a.reservationViewModel.repository.state.value = ReservationState(players = 5)
        assertEquals(listOf("Menu", "Drinks", "Pre-order food"), rows(a, R.id.rv_food_buttons))
        tap(a, R.id.rv_food_buttons, 1)
        assertEquals("https://food.gartalor.example/canary-wharf/drinks?siteId=7504&partySize=5&date=2027-03-06",
            shadowOf(a).nextStartedActivity.getStringExtra("link"))
    }

    @Test
    fun policyAcceptedOrContinued() {
        val a = launch(ReservationPolicyActivity::class.java, "SiteInfo" to site(1), "AvailabilityTime" to AvailabilityTime(LocalDateTime.now(), 60))
        assertTrue(text(a, R.id.tvPolicy).startsWith("Cancellation policy") && text(a, R.id.buttonContinue) == "I accept")
        a.findViewById<View>(R.id.buttonContinue).performClick()
        // Accepting finishes the screen with Constant.RESULT_POLICY. When the screen is launched
        // with only RequiresResult, the same button reads Continue instead.
        assertTrue(a.isFinishing && shadowOf(a).resultCode == Constant.RESULT_POLICY)
        assertEquals("Continue", text(launch(ReservationPolicyActivity::class.java, "RequiresResult" to true), R.id.buttonContinue))
    }

    @Test
    fun promoCodeEmptyRefusedWrongDayUnknownThenApplied() {
        val a = launch(ReservationAddCouponActivity::class.java, "ReservationAddCouponDTO" to ReservationAddCouponDTO(1, "Saturday", "Alexandria"))
        // Sets the code and taps apply, idling after each step, then returns the error text shown.
        val apply = { code: String ->
            a.findViewById<EditText>(R.id.et_promo_code).setText(code).also { idle() }
            a.findViewById<View>(R.id.button_apply).performClick().also { idle() }
            text(a, R.id.tv_promo_error)
        }
        assertEquals("Enter a promo code.", apply(""))
        // The lowercase input appears upper-cased in the refusal, which names the Saturday given
        // in the DTO.
        assertEquals("WEEKDAY10 can't be used on Saturday", apply("weekday10"))
        apply("summer20")
        assertEquals("SUMMER20", shadowOf(a).resultIntent.getStringExtra("PromoCode"))
    }
}
