/*
 * Checks that the terms screen turns the markup passed under TERMS_AND_CONDITIONS into styled
 * text, and that the header's left icon closes the screen.
 */
package com.gartalor.mobile.view.activity.promo

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScratcherTermsAndConditionsActivityTest : AppTest() {

    @Test
    fun showsTheTermsAsHtmlAndTheHeaderBackClosesTheScreen() {
        val activity = launch(ScratcherTermsAndConditionsActivity::class.java, "TERMS_AND_CONDITIONS" to "<b>Rules</b> One scratch a day.")

        val text = activity.findViewById<TextView>(R.id.terms_and_conditions).text as Spanned
        assertEquals("Rules One scratch a day.", text.toString())
        // single() fails unless the text carries exactly one StyleSpan, so the markup must produce
        // one bold run and no other style; that span's start and end then cut out the bolded word.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("Rules", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString())

        activity.findViewById<TextView>(R.id.header_left_icon).performClick()
        assertTrue(activity.isFinishing)
    }
}
