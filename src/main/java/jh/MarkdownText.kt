package jh

import android.text.TextUtils
import android.widget.TextView

/**
 * Shows [markdown] rendered: **bold**, *italic* and [links](url) (the markdown the app's texts use);
 * [linksClickable] lets the user follow the links.
 */
fun TextView.setMarkdownText(markdown: String, linksClickable: Boolean) {
    // Encoded first, so the text's own <, > and & show as written; bold is matched before italic,
    // so "**" is not read as two italics.
    val html = TextUtils.htmlEncode(markdown)
        .replace(Regex("\\*\\*(.+?)\\*\\*"), "<b>$1</b>")
        .replace(Regex("\\*(.+?)\\*"), "<i>$1</i>")
        .replace(Regex("\\[(.+?)]\\((.+?)\\)"), "<a href=\"$2\">$1</a>")
        .replace("\n", "<br>")
    setHtml(html, linksClickable)
}
