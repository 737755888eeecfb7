package jh

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

/** Shows [html] rendered as HTML; [linksClickable] lets the user follow its links. */
fun TextView.setHtml(html: String?, linksClickable: Boolean) {
    // A null value shows as empty text.
    text = Html.fromHtml(html.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
    // Without this movement method, links are drawn but do not respond to taps.
    if (linksClickable) movementMethod = LinkMovementMethod.getInstance()
}
