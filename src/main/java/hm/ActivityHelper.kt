package hm

import android.app.Activity

/** Screen helpers. */
object ActivityHelper {
    /** Builds [activity] again, so it loads what it shows afresh. */
    fun refresh(activity: Activity) = activity.recreate()
}
