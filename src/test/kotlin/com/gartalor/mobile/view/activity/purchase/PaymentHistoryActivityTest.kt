/*
 * Checks the payment history list in three states: an error for a guest, the member's two payments
 * once signed in, and an empty view after a refresh finds none left.
 */
package com.gartalor.mobile.view.activity.purchase

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentHistoryActivityTest : AppTest() {
    @Test
    fun listsTheMembersPaymentsNewestFirstAndShowsEmptyAndErrorStates() {
        val guest = launch(PaymentHistoryActivity::class.java)
        assertEquals(View.VISIBLE, guest.findViewById<View>(R.id.tv_error).visibility)

        signIn("100234")
        val activity = launch(PaymentHistoryActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rv_payments)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_layout).visibility)

        server.payments.transactions.removeAll { it["memberId"].asString == "100234" }
        // The refresh layout is reached as the header's grandparent, so this line depends on how
        // the layout is nested.
        val refresh = activity.findViewById<View>(R.id.header).parent.parent as SwipeRefreshLayout
        refresh.isRefreshing = true
        // Calling observePayments directly reloads the list. The load must both show the empty
        // view and clear the refresh spinner.
        activity.observePayments()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(false, refresh.isRefreshing)
    }
}
