package utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.gartalor.mobile.R

/** Span helpers. */
object SpanTextUtils {
    /** Clears [layout]'s error as soon as [editText] is typed in. */
    fun clearErrorOnInput(editText: android.widget.EditText, layout: com.google.android.material.textfield.TextInputLayout) =
        editText.addTextChangedListener(input.ClearErrorOnTypingWatcher(layout))

    /** Sets the text of [builder] from [start] to its end in bold navy, with the span [flags]. */
    fun applyHighlight(builder: SpannableStringBuilder, context: Context, flags: Int, start: Int) {
        // Both spans end at the current length, so the highlighted text must be appended before
        // this call.
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, flags)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.navy)), start, builder.length, flags)
    }

    /**
     * Makes [linkText] within [fullText] (the text of [builder]) a link that runs [listener]: underlined in
     * [textColor] on [backgroundColor].
     */
    fun applyClickableLink(
        builder: SpannableStringBuilder,
        context: Context,
        linkText: String,
        fullText: String,
        @ColorRes textColor: Int,
        @ColorRes backgroundColor: Int,
        listener: View.OnClickListener
    ) {
        // Only the first occurrence is linked. [fullText] must equal the builder's text for the
        // offsets to match, and an absent [linkText] gives -1, which makes setSpan throw.
        val start = fullText.indexOf(linkText)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = listener.onClick(widget)

            // This replaces the default link look, and the colours are resolved again on every
            // draw.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, textColor)
                ds.bgColor = ContextCompat.getColor(context, backgroundColor)
                ds.isUnderlineText = true
            }
        }, start, start + linkText.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
