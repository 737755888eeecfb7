/*
 * Helpers for US-dollar amounts, the status bar colour and spans that colour, embolden or link
 * part of a SpannableStringBuilder, each excluding text inserted at its edges.
 */
package utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import ui.LinkClickListener
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/** The amount in dollars ("$12.50"). */
fun BigDecimal.formatCurrency(): String = NumberFormat.getCurrencyInstance(Locale.US).format(this)

/**
 * Takes a colour resource id, resolved through this activity.
 */
fun Activity.applyWhiteStatusBar(color: Int) {
    window.statusBarColor = ContextCompat.getColor(this, color)
}

/** Makes [start] to [end] a link to its text, run by [listener]. */
fun SpannableStringBuilder.setClickSpan(start: Int, end: Int, listener: LinkClickListener) {
    // Copies the linked text now, so the listener gets it even after the builder changes.
    val url = substring(start, end)
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = listener.onLinkClicked(url)
    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Colours from start to the builder's length at call time.
 */
fun SpannableStringBuilder.setColorSpan(context: Context, color: Int, start: Int) =
    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

fun SpannableStringBuilder.setBoldSpan(context: Context, start: Int, end: Int) =
    setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
