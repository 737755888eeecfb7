package com.gartalor.mobile.view.activity.reservation

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReservationDetailsActivityTest : AppTest() {
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun theHolderRemovesAGuestThenCancelsAndTheServerDropsIt() {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("account", Context.MODE_PRIVATE)
            .edit().putString("memberId", "100234").commit()
        val activity = launch(ReservationDetailsActivity::class.java, "reservationId" to "R-5001")
        val guests = activity.findViewById<RecyclerView>(R.id.rv_players)
        assertEquals("3 of 6", activity.findViewById<TextView>(R.id.tv_guest_list_numbers).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_invite).visibility)

        guests.measure(0, 0); guests.layout(0, 0, 1000, 1000)
        guests.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        confirm()
        assertEquals("2 of 6", activity.findViewById<TextView>(R.id.tv_guest_list_numbers).text.toString())

        activity.findViewById<View>(R.id.button_cancel_reservation).performClick()
        idle()
        confirm()
        assertTrue(activity.isFinishing)
        assertEquals(404, server.answer("getReservation", """{"reservationId":"R-5001","memberId":"100234"}""").first)
    }
}
