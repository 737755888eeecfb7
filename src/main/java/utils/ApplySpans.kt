package utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import androidx.core.content.ContextCompat
import com.gartalor.mobile.R

/** Styles the text of [builder] from [start] to [end] as a link: the app's colour, underlined. */
fun applySpans(builder: SpannableStringBuilder, context: Context, start: Int, end: Int) {
    // Two spans cover one range. With exclusive flags, text inserted at either edge stays outside
    // the link style.
    builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.turf)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    builder.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
