package fc

import android.view.View

/** Shows the progress overlay, fading it in when [animate]. */
fun View.showProgress(animate: Boolean = false) {
    visibility = View.VISIBLE
    if (animate) {
        // Starts fully transparent so the fade-in shows even on a view that was already visible.
        alpha = 0f
        animate().alpha(1f)
    }
}

/** Hides the progress overlay, fading it out when [animate]. */
fun View.hideProgress(animate: Boolean = false) {
    // When animated, the view stays VISIBLE until the fade ends.
    if (animate) animate().alpha(0f).withEndAction { visibility = View.GONE } else visibility = View.GONE
}
