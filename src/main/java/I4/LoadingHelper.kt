package I4

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

/** A progress bar shown inside a screen's bar while a request runs. */
object LoadingHelper {
    private const val TAG = "loading"

    @JvmStatic
    fun show(bar: View, style: Int) {
        // At most one bar is added: a second show while one is up does nothing. [bar] must be a
        // ViewGroup, or the cast throws.
        if (bar.findViewWithTag<View>(TAG) == null) (bar as ViewGroup).addView(ProgressBar(bar.context).apply { tag = TAG })
    }

    @JvmStatic
    fun hide(bar: View) {
        // Hiding when no bar is shown does nothing.
        bar.findViewWithTag<View>(TAG)?.let { (bar as ViewGroup).removeView(it) }
    }
}
