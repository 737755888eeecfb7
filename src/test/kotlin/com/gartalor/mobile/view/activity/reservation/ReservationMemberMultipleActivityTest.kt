/*
 * Checks the notice shown when a mobile number matches several memberships, and that Next closes
 * it.
 */
package com.gartalor.mobile.view.activity.reservation

import android.view.View
import android.widget.TextView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReservationMemberMultipleActivityTest : AppTest() {
    @Test
    fun explainsTheNumberHasSeveralMembershipsAndNextCloses() {
        // The number comes in as ten bare digits and must appear in the explanation grouped, with
        // parentheses around the area code.
        val activity = launch(ReservationMemberMultipleActivity::class.java, "phone" to "2025550144")
        assertEquals("More than one membership uses this mobile number", activity.findViewById<TextView>(R.id.tv_success).text.toString())
        assertEquals(
            "We found several memberships with the mobile number (202) 555-0144, so we can't tell which one is yours. " +
                "Contact us to merge them.",
            activity.findViewById<TextView>(R.id.tv_explanation).text.toString()
        )
        // Next only finishes the screen; isFinishing is checked with no idling in between.
        activity.findViewById<View>(R.id.button_next).performClick()
        assertTrue(activity.isFinishing)
    }
}
