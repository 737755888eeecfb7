/*
 * A Robolectric test of the Visits tab. It signs in as different members against StubServer, picks
 * a site through the account preferences, places VisitsFragment in a venue activity, and checks
 * the visible texts and where taps lead. A reservation day, a waitlist place and a day with
 * nothing booked are run in that order in one test, each one reloading the fragment into the same
 * activity.
 */
package Va

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.venue.VenueActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VisitsFragmentTest : AppTest() {
    // A Hilt fragment needs a Hilt activity: the venue screen.
    private val activity by lazy { launch(VenueActivity::class.java, "site_id" to 1) }

    /** The texts of the Visits tab of [member], with [siteId] chosen. */
    private fun visits(member: String, siteId: Int): List<String> {
        // Member and site are written before the commit, so the new fragment starts with them.
        signIn(member)
        activity.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putInt("siteId", siteId).commit()
        // commitNow followed by idle lets the fragment's requests and posted updates finish before
        // the texts are read.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, VisitsFragment()).commitNow()
        idle()
        return texts(activity.findViewById(R.id.ll_visit_cards))
    }

    /**
     * Walks the tree depth first and skips any view that is not shown, itself or through a hidden
     * ancestor, so a hidden card contributes nothing.
     */
    private fun texts(view: View): List<String> = if (!view.isShown) emptyList() else when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * With card = true, the tap goes to the view's parent, the card that holds that text.
     */
    private fun click(id: Int, card: Boolean = false) =
        activity.findViewById<View>(id).let { if (card) it.parent as View else it }.performClick().also { idle() }

    /**
     * Takes the next started intent from the activity's queue and removes it from that queue.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun showsTheCardsOfTodaysVisit() {
        // A reservation today: its group card (opening the reservation), the reservations, the active plans in order
        val shown = listOf("Gartalor Alexandria", "Today at 6:30 PM", "Sam's birthday", "Friday league night", "Team outing")
        val reserved = visits("100234", 1)
        // The expected order is entries 0, 1, 0, 2, 3: the site name appears twice. Because
        // equality is exact, the fifth entry must not appear at all.
        assertEquals(shown.take(2) + shown.take(1) + shown.subList(2, 4), reserved.filter { it in shown })
        assertEquals(true, reserved.any { it.startsWith("6:30 PM · 4 players · ") })
        click(R.id.tv_location, card = true)
        assertEquals("Reservation R-5001", activity.findViewById<TextView>(R.id.tv_group_number).text.toString())

        // On the waitlist: the place; the group card opens directions there
        assertEquals(true, visits("1003", 7504).containsAll(listOf("Alexandria", "1 group ahead of you · about 6 min · party of 2")))
        click(R.id.tv_date, card = true)
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=38.792%2C-77.0725", started().dataString)

        // Nothing today, at a site open around the clock with no wait: the join card, walk-ins, booking
        server.site(7504).add("hours", JsonParser.parseString((1..7).joinToString(",", "[", "]") { "{day:$it,open:'00:00',close:'00:00'}" }))
        val free = visits("100872", 7504)
        assertEquals(true, free.containsAll(listOf("About 0 min wait", "Short wait right now: join and head over.", "Book a bay at London Canary Wharf.")))
        // Using the fragment as owner returns the same view model instance the fragment uses.
        val model = androidx.lifecycle.ViewModelProvider(activity.supportFragmentManager.findFragmentById(android.R.id.content)!!)[com.gartalor.mobile.viewModel.visits.VisitsViewModel::class.java]
        assertEquals(2, model.bayState)
        assertEquals(true, model.waitListEnabled.value)
        click(R.id.button_join_waitlist)
        // Rethrows uncaught exceptions while the result is delivered, so a crash fails the test;
        // the handler is cleared afterwards.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        // Delivers result code 0 for the started activity without removing it from the queue
        // (peek), then runs one second of delayed main-looper work.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), 0, null)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals("com.gartalor.mobile.view.activity.visit.jtw.JtwModuleActivity", started().component!!.className)
        click(R.id.button_make_reservation)
        assertEquals("com.gartalor.mobile.view.activity.reservation.ReservationsPackagesActivity", started().component!!.className)
    }
}
