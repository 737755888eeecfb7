package fc

import android.view.View
import extensions.setVisible

/** View visibility helpers for callers that use them as plain functions. */
object ViewExtensions {
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    /**
     * The inverse of setVisible: setGone(view, true) makes the view GONE.
     */
    fun setGone(view: View, gone: Boolean) = view.setVisible(!gone)
}
