/*
 * Covers the picker shown when several memberships match. Choosing one signs that member in and
 * opens the welcome-back screen. An unknown id shows the server's error and signs no one in, and
 * "none of these" leads to contact support or to a second help dialog.
 */
package com.gartalor.mobile.view.activity.reservation

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xe.LoginMemberInfo
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReservationMemberMultiplePickerActivityTest : AppTest() {
    /**
     * Two memberships with the same name, told apart only by id and email.
     */
    private val members = arrayListOf(
        MemberInfo("100871", "Sam", "Okafor", "sam.okafor@example.com"),
        MemberInfo("100872", "Sam", "Okafor", "s.okafor@example.co.uk")
    )

    private fun launchPicker(list: ArrayList<MemberInfo> = members) = launch(
        ReservationMemberMultiplePickerActivity::class.java,
        "Members" to list,
        "SiteInfo" to site(1),
        "players" to 4
    )

    /**
     * Gives the list a layout pass and returns the row view at that position; the !! fails the
     * test if no holder exists there.
     */
    private fun ReservationMemberMultiplePickerActivity.row(position: Int): View =
        layOut(findViewById(R.id.rv_members)).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun pickingAMembershipSignsInAndWelcomesThatMemberBack() {
        val activity = launchPicker()
        assertEquals("Sam Okafor", activity.row(1).findViewById<TextView>(R.id.tv_member_name).text.toString())
        assertEquals("s.okafor@example.co.uk", activity.row(1).findViewById<TextView>(R.id.tv_member_email).text.toString())

        // Row 0 is member 100871. The welcome screen gets the server's login details for that
        // member, plus the players and SiteInfo from this screen's launch.
        activity.row(0).performClick()
        idle()
        assertEquals("100871", activity.accountViewModel.repository.memberId)
        val welcome = shadowOf(activity).nextStartedActivity
        assertEquals(ReservationWelcomeBackActivity::class.java.name, welcome.component!!.className)
        val login = welcome.getSerializableExtra("LoginMemberInfo") as LoginMemberInfo
        assertEquals("Sam" to "Platinum", login.firstName to login.membershipCategoryName)
        assertEquals(2015, Calendar.getInstance().apply { time = login.membershipStartDate }.get(Calendar.YEAR))
        assertEquals(4, welcome.getIntExtra("players", 0))
        assertEquals(1, (welcome.getSerializableExtra("SiteInfo") as SiteInfo).siteId)
        assertFalse(welcome.hasExtra("Members"))
    }

    @Test
    fun anUnknownMembershipShowsTheServersError() {
        // The fake server has no member M9999, so its error text must appear in a dialog.
        val activity = launchPicker(arrayListOf(MemberInfo("M9999", "Nobody", "Known")))
        activity.row(0).performClick()
        idle()
        assertEquals("Member M9999 not found", dialogMessage())
        assertNull(shadowOf(activity).nextStartedActivity)
        // A failed lookup stores no member id and starts no screen.
        assertNull(activity.accountViewModel.repository.memberId)
    }

    @Test
    fun noneOfTheseOffersContactingSupport() {
        val activity = launchPicker()
        activity.findViewById<View>(R.id.button_none_of_these).performClick()
        idle()
        assertEquals(activity.getString(R.string.contact_support_message), dialogMessage())
        // The positive button opens contact us, tagged with the source AdditionalInfoRecentVisit.
        tapDialog()
        val contact = shadowOf(activity).nextStartedActivity
        assertEquals("com.gartalor.base.ui.activities.ContactUsActivity", contact.component!!.className)
        assertEquals("AdditionalInfoRecentVisit", contact.getStringExtra("source"))

        activity.findViewById<View>(R.id.button_none_of_these).performClick()
        idle()
        // The negative button leads to a second dialog that gives phone and email details.
        tapDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Call us at +1 800 555 0199 or email support@gartalor.com.", dialogMessage())
    }
}
