/*
 * Walks the tournament leaderboard through the guest and member views and through the division and
 * site pickers, comparing each shown row as one string of rank, name, site and score. The pick
 * helper starts the real picker activity from the intent the board launched, taps a row and hands
 * its result back, so each filter takes the same path a user's tap would. A last step holds back
 * the board's network calls so that two division requests run in reverse order.
 */
package com.gartalor.mobile.view.activity.leaderboard

import a8.ApiClient
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.DivisionModel
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class TournamentLeaderboardActivityTest : AppTest() {

    @Test
    fun ranksTheBoardAndFiltersItByDivisionAndSite() {
        // A guest has no entry of their own; the signed-in member sees theirs.
        assertEquals(View.VISIBLE, launch(TournamentLeaderboardActivity::class.java).findViewById<View>(R.id.tv_no_score).visibility)
        // The user row checked below expects this member as Sam Carter at #3.
        signIn("1001")
        val activity = launch(TournamentLeaderboardActivity::class.java)
        assertEquals(
            listOf(
                "#1 Oliver Hughes Canary Wharf 91", "#2 Priya Shah Alexandria 88", "#3 Sam Carter Alexandria 82",
                "#4 Emma Clarke Canary Wharf 79", "#5 Diego Ramos Alexandria 74", "#6 Grace Lee Alexandria 70",
                "#7 Kwame Mensah Canary Wharf 66", "#8 Frank Morris Alexandria 63"
            ),
            rows(activity.findViewById(R.id.rv_leaderboard))
        )
        assertEquals("All players", text(activity, R.id.division_title))
        assertEquals("#3 Sam Carter Alexandria 82", row(activity.findViewById(R.id.user_row)))

        // Ranks restart at #1 inside the division: the same players keep their relative order but
        // are renumbered.
        pick(activity, R.id.division_button, 2)
        assertEquals("Women", text(activity, R.id.division_title))
        assertEquals("18 to 49", text(activity, R.id.division_selection))
        assertEquals(
            listOf("#1 Priya Shah Alexandria 88", "#2 Emma Clarke Canary Wharf 79", "#3 Grace Lee Alexandria 70"),
            rows(activity.findViewById(R.id.rv_leaderboard))
        )
        // tv_no_score shows again because the signed-in member's row is not among this division's
        // rows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_no_score).visibility)

        pick(activity, R.id.button_tournament_location, 2)
        // The row has no site because row() skips hidden views, and the site column is hidden once
        // a site is picked.
        assertEquals(listOf("#1 Emma Clarke 79"), rows(activity.findViewById(R.id.rv_leaderboard)))

        pick(activity, R.id.division_button, 4)
        // The flipper moves to its second child and user_row is no longer in the view hierarchy.
        assertEquals(1, activity.findViewById<ViewFlipper>(R.id.data_view_flipper).displayedChild)
        assertNull(activity.findViewById<View>(R.id.user_row))
        val held = ArrayList<Runnable>()
        // add(0, it) puts each new request in front, so held.forEach runs the later selection's
        // request first and the earlier one last.
        ApiClient.executor = Executor { held.add(0, it) }
        // Picks division ids 1 then 2 by handing results straight back, without opening the
        // picker.
        for (id in 1..2) {
            activity.findViewById<View>(R.id.division_button).performClick()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("division", DivisionModel(id)))
        }
        held.forEach { it.run() }
        idle()
        // The expected rows are the ones seen after the site pick, checked only once both held
        // requests have run in reverse order.
        assertEquals(listOf("#1 Emma Clarke 79"), rows(activity.findViewById(R.id.rv_leaderboard)))
    }

    /** Taps [button], then row [row] of the picker it opens, and hands the picker's result back. */
    private fun pick(activity: Activity, button: Int, row: Int) {
        activity.findViewById<View>(button).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The picker is built by class name from the started intent, so the test never names the
        // picker class; setup() brings it to resumed.
        val picker = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent)
            .setup().get()
        idle()
        val list = layOut(picker.findViewById(R.id.rv_picker))
        // row is an adapter position; findViewHolderForAdapterPosition returns null if that
        // position is not laid out, and the !! turns that into a failure.
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        assertTrue(picker.isFinishing)
        // The picker's own result code and intent are delivered to the board as if the picker had
        // returned.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * Only attached children are read, so rows outside the laid-out area are not in the list.
     */
    private fun rows(list: RecyclerView): List<String> = layOut(list).let { (0 until it.childCount).map { i -> row(it.getChildAt(i)) } }

    /**
     * Hidden columns are dropped before joining, so a row with its site hidden reads like "#1 Emma
     * Clarke 79".
     */
    private fun row(view: View) = listOf(R.id.tv_member_rank, R.id.tv_member_name, R.id.tv_member_site, R.id.tv_member_score)
        .map { view.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.joinToString(" ") { it.text }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
}
