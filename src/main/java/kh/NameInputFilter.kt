package kh

import android.text.InputFilter
import android.text.Spanned

/** Lets only the characters of a person's name through: letters, spaces, hyphens, apostrophes and periods. */
class NameInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end)
        val kept = typed.filter { it.isLetter() || it == ' ' || it == '-' || it == '\'' || it == '.' }
        // null accepts the typed text as it is, spans included; otherwise only the allowed
        // characters go in ("Ann3" becomes "Ann").
        return if (kept.length == typed.length) null else kept
    }
}
