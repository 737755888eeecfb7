package textview

import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Shows [text] with its HTML marks (<b>...</b>) as styles; [compact]: without blank lines between blocks. */
fun TextView.setFormattedText(text: String, compact: Boolean) {
    // COMPACT separates blocks with single line breaks, while LEGACY puts blank lines between
    // them.
    this.text = HtmlCompat.fromHtml(text, if (compact) HtmlCompat.FROM_HTML_MODE_COMPACT else HtmlCompat.FROM_HTML_MODE_LEGACY)
}
