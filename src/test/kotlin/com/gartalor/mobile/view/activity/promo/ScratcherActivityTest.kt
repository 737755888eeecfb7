/*
 * Exercises the scratch-card screen against the seeded server: a countdown that gives way to the
 * play button, a ready game that wins once and is then refused, and the terms page. playShown
 * reads the play button's constraint to tell whether it is pinned to the bottom, and the scroll
 * view's top constraint moves between the timer and the header as the state changes. Dialog texts
 * are read through AppTest's dialogMessage after idling.
 */
package com.gartalor.mobile.view.activity.promo

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScratcherActivityTest : AppTest() {

    private fun ScratcherActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Whether the play button is pinned to the bottom of the screen (else it waits just below it). */
    private fun ScratcherActivity.playShown() =
        (binding.buttonPlayInstant.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom == ConstraintSet.PARENT_ID

    @Test
    fun countsDownToTheGameThenOffersPlay() {
        // Game 3 for member 1001 gets a readyBy two minutes from now, so the screen opens on a
        // countdown.
        server.promoPlay("1001", 3).addProperty("readyBy", System.currentTimeMillis() + 120_000)
        val activity = launch(ScratcherActivity::class.java)

        // The minutes may read 01 or 02 because some real time passes between setting readyBy and
        // rendering; the timer text doubles as the failure message.
        assertTrue(activity.text(R.id.tv_timer), activity.text(R.id.tv_timer).matches(Regex("Next game in 00:0[12]:\\d\\d")))
        assertEquals(false, activity.playShown())
        assertEquals(R.id.tv_timer, (activity.binding.scrollView.layoutParams as ConstraintLayout.LayoutParams).topToBottom)

        // Runs the main looper's tasks due within the next two minutes, letting the countdown
        // reach readyBy without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals("Your game is ready", activity.text(R.id.tv_timer))
        assertEquals(true, activity.playShown())
        assertEquals(R.id.header, (activity.binding.scrollView.layoutParams as ConstraintLayout.LayoutParams).topToBottom)

        // The server's clock reaches readyBy too; the game's third play is not a winning one.
        server.promoPlay("1001", 3).addProperty("readyBy", System.currentTimeMillis())
        // playCount on the stored game is set to 2 so the click below makes its third play.
        server.promoGames[3]!!.addProperty("playCount", 2)
        activity.binding.buttonPlayInstant.performClick()
        idle()
        assertEquals("No prize this time. Come back for your next play.", dialogMessage())
    }

    @Test
    fun playsAReadyGameOnceAndTheServerRefusesASecondPlay() {
        val events = FirebaseAnalytics.getInstance(app).events.apply { clear() }
        // setup() resumes once and pause().resume() resumes again; the next assertion expects a
        // single CollectionScreen event across both.
        val activity = Robolectric.buildActivity(ScratcherActivity::class.java).setup().pause().resume().get().also { idle() }
        assertEquals(1, events.count { it.first == "CollectionScreen" })
        assertTrue(activity.text(R.id.tv_title).startsWith("Scratch & win all summer! Members get one free scratch card a day."))
        val prizes = activity.findViewById<RecyclerView>(R.id.rv_instant_prizes).adapter!!
        // The instant prize list is expected to hold two entries from the seed.
        assertEquals(2, prizes.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_layout).visibility)
        assertEquals(true, activity.playShown())

        activity.findViewById<View>(R.id.header_right_text).performClick()
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(ScratcherTermsAndConditionsActivity::class.java.name, terms.component!!.className)
        // The terms are passed as HTML markup in the TERMS_AND_CONDITIONS extra.
        assertTrue(terms.getStringExtra("TERMS_AND_CONDITIONS")!!.startsWith("<b>Official rules</b>"))

        // The seed's game has had one play; every second play wins the first prize in stock.
        activity.binding.buttonPlayInstant.performClick()
        idle()
        assertEquals("You won: Free hour of bay time!", dialogMessage())
        // After a win the countdown restarts close to a full day, so hours 23 or 24 are accepted,
        // and the play button is no longer pinned to the bottom.
        assertTrue(activity.text(R.id.tv_timer), activity.text(R.id.tv_timer).matches(Regex("Next game in 2[34]:\\d\\d:\\d\\d")))
        assertEquals(false, activity.playShown())

        activity.binding.buttonPlayInstant.performClick()
        idle()
        // The second tap gets the refusal as a dialog, with the wait written in hours and minutes
        // rather than the timer's hh:mm:ss form.
        assertEquals("You have already played. Your next play is ready in 24 h 0 min.", dialogMessage())
    }
}
