package spans

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.UnderlineSpan
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.gartalor.mobile.R

/** Colours the characters [start] to [end] with the colour resource [color]. */
fun SpannableStringBuilder.setColor(context: Context, @ColorRes color: Int, start: Int, end: Int) {
    // Exclusive at both ends, so text inserted at either edge does not take the colour.
    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Colours the characters from [start] to the end with the colour resource [color]. */
fun SpannableStringBuilder.spanColor(context: Context, @ColorRes color: Int, start: Int) = setColor(context, color, start, length)

/** Sets the characters [start] to [end] in the font resource [font]. */
fun SpannableStringBuilder.setTypeface(context: Context, @FontRes font: Int, start: Int, end: Int) {
    // getFont returns null when the font cannot be loaded, and the !! then throws.
    setSpan(FontSpan(ResourcesCompat.getFont(context, font)!!), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Underlines the characters up to [endIndex] in the link colour, as a link. */
fun SpannableStringBuilder.underline(context: Context, endIndex: Int = length) {
    // Always starts at index 0, so only a leading part of the text can be underlined.
    setSpan(UnderlineSpan(), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setColor(context, R.color.turf, 0, endIndex)
}

/** Draws its text in [typeface] (android.text.style.TypefaceSpan takes a Typeface only from API 28). */
class FontSpan(private val typeface: Typeface) : MetricAffectingSpan() {
    /**
     * Drawing and measuring both use the font, so the measured widths match what is drawn.
     */
    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: Paint) {
        paint.typeface = typeface
    }
}
