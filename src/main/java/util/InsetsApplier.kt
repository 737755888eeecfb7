package util

import android.view.View

/** Pads a header clear of the system bars: left, top and right. */
class InsetsApplier(private val view: View) {
    /**
     * The bottom padding is kept as it is; only the three sides facing the system bars change.
     */
    fun applyInsets(left: Int, top: Int, right: Int) = view.setPadding(left, top, right, view.paddingBottom)
}
