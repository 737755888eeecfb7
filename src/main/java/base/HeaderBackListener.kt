package base

import android.app.Activity

/** The header's back icon: closes the screen. */
class HeaderBackListener(private val activity: Activity) : () -> Unit {
    /**
     * Only closes; no result is set here.
     */
    override fun invoke() = activity.finish()
}
