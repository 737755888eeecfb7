/*
 * Drives the guest-details form of a reservation under Robolectric. It launches the screen with a
 * UserInfoForm and a site as extras, types into its fields and taps save, then reads the field
 * errors, the result intent and the view model's repository state. The first test covers prefill,
 * per-field errors, letters-only names, phone checks, and saving through the email field's done
 * action as well as the button. The second test covers site 7504: the offers switch starts off and
 * a national-format number is stored in E.164 form. The helpers look views up by id each time, so
 * every assertion reads the current UI.
 */
package com.gartalor.mobile.view.activity.reservation

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.google.android.material.textfield.TextInputLayout
import di.UserInfoForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import user.UserInfo

@RunWith(RobolectricTestRunner::class)
class ReservationUserInfoActivityTest : AppTest() {
    private fun Activity.field(id: Int) = findViewById<EditText>(id)

    /**
     * Returns null when the layout shows no error, so assertNull here means the field passed or
     * its error was cleared.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun prefillsValidatesAndSavesTheGuestsDetails() {
        // The form gives no last name and an email with no dot after the @, so the first save must
        // fail on those two fields; isNewUser is true.
        val form = UserInfoForm(UserInfo(firstName = "Ada", email = "ada@example", phoneE164 = "+17035550142"), isNewUser = true)
        // The extras use the keys "UserInfoForm" and "SiteInfo", and the result intent later
        // returns the form under the first key.
        val activity = launch(ReservationUserInfoActivity::class.java, "UserInfoForm" to form, "SiteInfo" to site(1))
        assertEquals("Ada", activity.field(R.id.til_first_name_input).text.toString())
        // Robolectric writes the number as "+1 703-555-0142" (a device: "(703) 555-0142")
        assertEquals("+1 703-555-0142", activity.field(R.id.til_phone_number_input).text.toString())
        // With this form and site 1, the offers switch is both visible and on.
        val offers = activity.findViewById<CompoundButton>(R.id.switch_offers_email)
        assertTrue(offers.isShown && offers.isChecked)

        // An empty last name and a bad email show their errors; nothing is saved
        activity.findViewById<View>(R.id.button_save).performClick()
        // The first name was prefilled, so only the empty and malformed fields get errors.
        assertNull(activity.error(R.id.til_first_name))
        assertEquals("Enter your last name", activity.error(R.id.til_last_name))
        assertEquals("Enter a valid email address", activity.error(R.id.til_email))
        // The failed validation leaves the screen open.
        assertFalse(activity.isFinishing)

        // Names take letters only; typing clears a field's error
        activity.field(R.id.til_last_name_input).setText("Love1ace")
        // The digit is stripped as the text is set, so the field holds one character fewer than
        // setText was given.
        assertEquals("Loveace", activity.field(R.id.til_last_name_input).text.toString())
        assertNull(activity.error(R.id.til_last_name))
        activity.field(R.id.til_last_name_input).setText("Lovelace")
        // This number is too short, so this save stops at the phone check.
        activity.field(R.id.til_phone_number_input).setText("703 555 01")
        activity.field(R.id.til_email_input).setText("ada@example.com")
        activity.findViewById<View>(R.id.button_save).performClick()
        assertEquals("Enter a valid mobile number", activity.error(R.id.til_phone_number))

        // A full ten-digit number; the assertion on the saved UserInfo shows it stored as +1
        // followed by its digits.
        activity.field(R.id.til_phone_number_input).setText("703-555-0199")
        // IME_ACTION_DONE on the email field saves just as the button does, which is why the
        // activity is finishing.
        activity.field(R.id.til_email_input).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        assertTrue(activity.isFinishing)
        val saved = shadowOf(activity).resultIntent.getSerializableExtra("UserInfoForm") as UserInfoForm
        // Names and email come from the typed text, the phone is normalised to E.164 and
        // receiveOffers comes from the switch.
        assertEquals(UserInfo("Ada", "Lovelace", "ada@example.com", "+17035550199", receiveOffers = true), saved.userInfo)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The save also writes the form to the shared reservation repository, next to the site
        // that was passed in at launch.
        val state = activity.reservationViewModel.repository.state.value
        assertEquals(saved, state.userInfoForm)
        assertEquals(1, state.reservationSiteInfo?.siteId)
    }

    @Test
    fun aUkSiteStartsWithOfferEmailsOffAndTakesUkNumbers() {
        // An empty UserInfoForm, so every field starts blank.
        val activity = launch(ReservationUserInfoActivity::class.java, "UserInfoForm" to UserInfoForm(), "SiteInfo" to site(7504))
        // Unlike site 1, this site starts with offer emails off.
        assertFalse(activity.findViewById<CompoundButton>(R.id.switch_offers_email).isChecked)
        activity.field(R.id.til_first_name_input).setText("Alan")
        activity.field(R.id.til_last_name_input).setText("Turing")
        // National format with a leading 0: the save drops the 0 and adds the 44 country code.
        activity.field(R.id.til_phone_number_input).setText("07400 123456")
        activity.field(R.id.til_email_input).setText("alan.turing@example.co.uk")
        activity.findViewById<View>(R.id.button_save).performClick()
        // Reads the repository instead of the result intent; the !! fails the test if the save
        // stored no form.
        val saved = activity.reservationViewModel.repository.state.value.userInfoForm!!.userInfo
        // Pairs the phone with the offers flag so that one assertion checks both.
        assertEquals("+447400123456" to false, saved.phoneE164 to saved.receiveOffers)
    }
}
