package utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Formats an expiry date as it is typed: its digits in up to [groups] pairs joined by "/" ("0726" -> "07/26"). */
class ExpirationFormatter(private val editText: EditText, private val groups: Int) : TextWatcher {
    /**
     * This guards against re-entry, since replace() fires afterTextChanged again.
     */
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        // Non-digits are dropped and extra digits are cut. With groups 2, "07a263" becomes "0726"
        // and then "07/26".
        val formatted = s.filter { it.isDigit() }.take(groups * 2).chunked(2).joinToString("/")
        // Text is rewritten only when it differs. This ends the loop and leaves already formatted
        // text and its cursor alone.
        if (formatted != s.toString()) {
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
        }
    }
}
