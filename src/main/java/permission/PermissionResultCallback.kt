package permission

import androidx.activity.result.ActivityResultCallback
import com.gartalor.base.util.permissions.ActivityPermissionUtil
import com.gartalor.base.util.permissions.Request

/** The answer to [util]'s permission prompt: granted when every permission of [request] is, denied otherwise. */
class PermissionResultCallback(private val util: ActivityPermissionUtil, private val request: Request) :
    ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        val granted = request.permissions.all { result[it] == true }
        util.permissionsChecked = granted
        if (granted) util.onGranted() else util.onDenied()
    }
}
