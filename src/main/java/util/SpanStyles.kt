package util

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.gartalor.mobile.R
import spans.setColor

/** Colours the characters [start] to [end] as a link. */
fun SpannableStringBuilder.applyLinkColor(context: Context, start: Int, end: Int) {
    setColor(context, R.color.turf, start, end)
}

/** Sets the characters [start] to [end] of a "resend" label in bold link colour. */
fun SpannableStringBuilder.applyResendStyle(context: Context, start: Int, end: Int) {
    // Bold and colour cover the same range. With exclusive flags, text inserted at either edge
    // stays unstyled.
    setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    applyLinkColor(context, start, end)
}

/** Makes the characters [start] to [end] a link that runs [onClick]. */
fun SpannableStringBuilder.setClickableSpan(start: Int, end: Int, onClick: () -> Unit) {
    setSpan(object : ClickableSpan() {
        // This only stores the callback. Taps reach it only when the TextView has a link movement
        // method.
        override fun onClick(widget: View) = onClick()
    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** View helpers of the walk-in module. */
object ViewExtensions {
    /** Lets taps up to [dp] around [view] reach it. */
    fun expandTouchArea(view: View, dp: Int) = view.post {
        // This runs after posting so that the hit rect is read once the view is laid out.
        val area = android.graphics.Rect().also(view::getHitRect)
        val extra = kh.dpToPx(view.context, dp)
        // A negative inset grows the rect by extra pixels on every side. A parent holds only one
        // touch delegate, so a later call for a sibling replaces this one.
        area.inset(-extra, -extra)
        (view.parent as View).touchDelegate = android.view.TouchDelegate(area, view)
    }
}
