/*
 * Shows or hides a view, where hidden means GONE and frees its layout space.
 */
package extensions

import android.view.View

fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
