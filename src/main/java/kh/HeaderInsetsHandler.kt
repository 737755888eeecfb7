package kh

import android.view.View

/** Keeps a screen's header below the status bar and its content above the navigation bar. */
class HeaderInsetsHandler(private val header: View?, private val root: View) {
    fun applyInsets(top: Int, bottom: Int, side: Int) {
        // Only the header's top and sides, and the root's bottom, are replaced; the other padding
        // is kept.
        header?.setPadding(side, top, side, header.paddingBottom)
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
    }

    /** Pads the header alone: below the status bar, clear of the sides. */
    fun applyPadding(top: Int, start: Int, end: Int) {
        // Start and end swap sides in right-to-left layouts.
        header?.setPaddingRelative(start, top, end, header.paddingBottom)
    }
}
