package permission

import com.gartalor.base.util.permissions.ActivityPermissionUtil
import com.gartalor.base.util.permissions.RationaleCallback

/** Asks for [util]'s permissions again: after [callback]'s explanation when there is one, at once otherwise. */
class RationaleRequest(private val util: ActivityPermissionUtil, private val callback: RationaleCallback?) {
    fun proceed() = util.requestPermissions()

    fun run() {
        if (callback != null) callback.onRationale(this) else proceed()
    }
}
