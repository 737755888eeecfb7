/*
 * Walks the reservation holder through removing a guest and then cancelling, each confirmed in a
 * dialog, and checks that the fake server no longer knows the booking.
 */
package com.gartalor.mobile.view.activity.reservation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReservationDetailsActivityTest : AppTest() {
    @Test
    fun theHolderRemovesAGuestThenCancelsAndTheServerDropsIt() {
        signIn("100234")
        val activity = launch(ReservationDetailsActivity::class.java, "reservationId" to "R-5001")
        val guests = activity.findViewById<RecyclerView>(R.id.rv_players)
        assertEquals("3 of 6", activity.findViewById<TextView>(R.id.tv_guest_list_numbers).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_invite).visibility)

        // layOut gives the list a layout pass so a holder exists at position 2, the third guest.
        // Removing that guest takes the count from 3 of 6 to 2 of 6.
        layOut(guests).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        tapDialog()
        assertEquals("2 of 6", activity.findViewById<TextView>(R.id.tv_guest_list_numbers).text.toString())

        activity.findViewById<View>(R.id.button_cancel_reservation).performClick()
        idle()
        tapDialog()
        assertTrue(activity.isFinishing)
        // answer returns the status first in a pair, and 404 shows the reservation is gone for
        // that member.
        assertEquals(404, server.answer("getReservation", """{"reservationId":"R-5001","memberId":"100234"}""").first)
    }
}
