package views

import android.view.View

/** Shows the view if it is hidden, hides it otherwise. */
fun View.toggleVisibility() {
    // INVISIBLE counts as hidden too, so it becomes VISIBLE.
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}
