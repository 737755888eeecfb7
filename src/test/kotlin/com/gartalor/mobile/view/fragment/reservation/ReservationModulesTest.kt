/*
 * Checks the booking flow's header, player-info and walk-in modules. Each test writes a
 * ReservationState straight into the repository of a launched welcome-back screen, then adds each
 * module over that screen's content. activity is lazy, so the first access to repository launches
 * the screen. The state is set before any module is added, so the modules draw from it.
 */
package com.gartalor.mobile.view.fragment.reservation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationUserInfoActivity
import com.gartalor.mobile.view.activity.reservation.ReservationWelcomeBackActivity
import com.gartalor.mobile.view.fragment.reservation.module.ReservationPlayerInfoFragment
import data.ReservationState
import di.UserInfoForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import user.UserInfo
import yj.ReservationTime

/** The header and player-info modules, in a Hilt screen of the booking flow, show the reservation being booked. */
@RunWith(RobolectricTestRunner::class)
class ReservationModulesTest : AppTest() {
    /**
     * Launched on first use, which is the repository access at the start of each test.
     */
    private val activity by lazy { launch(ReservationWelcomeBackActivity::class.java) }
    private val repository get() = activity.reservationViewModel.repository

    /**
     * commitNow attaches the fragment synchronously and idle() flushes posted work, so its view is
     * ready on return.
     */
    private fun add(fragment: Fragment) = fragment.also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        idle()
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun showsTheReservationAndTheGuestsDetails() {
        val guest = UserInfo("Ada", "Lovelace", null, "+17035550142")
        // Holds the time, a duration of 90 minutes, the bay label, 4 players and the guest. The
        // header renders the 90 minutes as 1 hour 30 min.
        repository.state.value = ReservationState(site(1), ReservationTime("2026-08-07T19:00", 90, "One bay"), 4, UserInfoForm(guest))
        val header = add(ReservationHeaderFragment())
        val player = add(ReservationPlayerInfoFragment())

        assertEquals("Alexandria", header.text(R.id.tv_location_name).text.toString())
        assertEquals("VA", header.text(R.id.tv_state).text.toString())
        assertEquals("One bay", header.text(R.id.tv_main_title).text.toString())
        assertEquals("4 players", header.text(R.id.tv_main_summary).text.toString())
        assertEquals("Fri, Aug 7 · 7:00 PM", header.text(R.id.tv_reservation_date).text.toString())
        assertEquals("1 hour 30 min", header.text(R.id.tv_duration).text.toString())
        assertEquals(View.VISIBLE, header.requireView().findViewById<View>(R.id.iv_info).visibility)

        // Name and phone are known: read-only; the blank email can be added, which opens the details form
        val name = player.text(R.id.til_name_input)
        // The known name shows with no click listener, so it cannot be edited from here.
        assertEquals("Ada Lovelace" to false, name.text.toString() to name.hasOnClickListeners())
        assertEquals("+1 703-555-0142", player.text(R.id.til_phone_input).text.toString())
        val email = player.text(R.id.til_email_input)
        assertTrue(email.hasOnClickListeners())
        email.performClick()
        // Tapping the blank email field opens the details form, carrying the current guest and
        // site.
        val form = shadowOf(activity).nextStartedActivity
        assertEquals(ReservationUserInfoActivity::class.java.name, form.component!!.className)
        assertEquals(guest, (form.getSerializableExtra("UserInfoForm") as UserInfoForm).userInfo)
        assertEquals(1, (form.getSerializableExtra("SiteInfo") as SiteInfo).siteId)

        // Notes typed into the field are written back to the repository state at once.
        player.requireView().findViewById<EditText>(R.id.et_notes).setText("Birthday party")
        assertEquals("Birthday party", repository.state.value.notes)
    }

    @Test
    fun aHeaderBeforeATimeIsChosenShowsTheSiteOnly() {
        // Only the site is set, with no time, party or guest.
        repository.state.value = ReservationState(site(7504))
        val header = add(ReservationHeaderFragment())
        assertEquals("London Canary Wharf", header.text(R.id.tv_location_name).text.toString())
        assertEquals("Reservation", header.text(R.id.tv_main_title).text.toString())
        assertEquals("", header.text(R.id.tv_reservation_date).text.toString())
        assertEquals(View.GONE, header.requireView().findViewById<View>(R.id.iv_info).visibility)
        assertFalse(header.text(R.id.tv_players).isVisible())
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private fun View.isVisible() = visibility == View.VISIBLE

    @Test
    fun walkInShowsTheSitesWaitAndTheGuestsTime() {
        val site = site(7504)
        repository.state.value = ReservationState(site, ReservationTime("2026-08-07T18:00", 60), 4)
        val walkIn = add(com.gartalor.mobile.view.fragment.reservation.module.ReservationWalkInFragment())
        // No party waits at Canary Wharf: while it is open a bay is almost free, else walk-ins are welcome
        val open = site.isOpenForJtw
        // The flipper's child follows the site's open state read at test time, so the check holds
        // whichever way the clock falls.
        assertEquals(if (open) 1 else 0, walkIn.requireView().findViewById<android.widget.ViewFlipper>(R.id.view_flipper).displayedChild)
        assertEquals(View.VISIBLE, walkIn.requireView().visibility)
        // The preferred time, 18:00 in the state, is only shown while the site is open.
        if (open) assertEquals("6:00 PM", walkIn.text(R.id.tv_preferred_time).text.toString())
    }
}
