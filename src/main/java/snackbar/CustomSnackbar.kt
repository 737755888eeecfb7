/*
 * Wraps a Material snackbar made with an empty message, and hands callers its built-in message
 * view as the subtitle to fill before show().
 */
package snackbar

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

/** A snackbar with a subtitle line. */
class CustomSnackbar(inflater: LayoutInflater, parent: View, duration: Int) {
    private val snackbar = Snackbar.make(parent, "", duration)
    val subtitle: TextView = snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text)

    fun hideTitle() = Unit

    fun show() = snackbar.show()
}
