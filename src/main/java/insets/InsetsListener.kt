/*
 * Reads the system-bar insets on each dispatch, saves them in DefaultInsets for screens created
 * later, and pads the header and root through the handler.
 */
package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import kh.DefaultInsets
import kh.HeaderInsetsHandler

/** Remembers the system-bar insets when they arrive and applies them through [handler]. */
class InsetsListener(private val root: View, private val handler: HeaderInsetsHandler) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        DefaultInsets.topInset = bars.top
        DefaultInsets.bottomInset = bars.bottom
        // A single side value is used for both edges: a left inset of 0 and a right inset of 48
        // give 48 on each side.
        DefaultInsets.sideInset = maxOf(bars.left, bars.right)
        handler.applyInsets(bars.top, bars.bottom, DefaultInsets.sideInset)
        // Returned unconsumed, so child views still receive the insets.
        return insets
    }
}
