/*
 * Drives the billing form for a signed-in member. A card number typed digit by digit is formatted
 * and its card type detected. A save with empty fields is refused, and a complete save stores a
 * payment profile on the fake server and closes the screen with RESULT_OK.
 */
package com.gartalor.mobile.view.activity.purchase

import android.app.Activity
import android.widget.EditText
import cards.CardType
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.gartalor.mobile.view.helper.card.CreditCardEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingActivityTest : AppTest() {
    @Test
    fun savesTheMembersCardAfterFlaggingEmptyFields() {
        signIn("100234")
        val activity = launch(BillingActivity::class.java)
        val card = activity.findViewById<CreditCardEditText>(R.id.til_card_number_input)
        "378282246310005".forEach { card.append(it.toString()) }
        // The digits were appended one at a time, so each one passes through the field as typing
        // would; the expected grouping is 4, 6 and 5 digits.
        assertEquals("3782 822463 10005", card.text.toString())
        assertEquals(CardType.AMERICAN_EXPRESS, card.cardType)
        activity.findViewById<android.view.View>(R.id.button_save).performClick()
        assertEquals("Required", activity.findViewById<TextInputLayout>(R.id.til_expiration).error)
        assertFalse(activity.isFinishing)

        fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
        type(R.id.til_expiration_input, "0930")
        type(R.id.til_cvc_input, "1234")
        type(R.id.til_street_address_input, "1 Main St")
        type(R.id.til_city_input, "Alexandria")
        // The state is typed in lowercase while the stored address holds "VA", so the screen must
        // upper-case it before saving.
        type(R.id.til_state_input, "va")
        type(R.id.til_zip_code_input, "22314")
        // The first name is never typed here, so it must already be filled in from the signed-in
        // member.
        assertEquals("Dana", activity.findViewById<EditText>(R.id.til_first_name_input).text.toString())
        activity.findViewById<android.view.View>(R.id.button_save).performClick()
        idle()

        val saved = server.payments.paymentProfiles.getValue("100234")
        assertEquals("AMERICAN_EXPRESS", saved["cardTypeId"].asString)
        assertEquals("0005", saved["last4"].asString)
        assertEquals("VA", saved.getAsJsonObject("address")["state"].asString)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
