package permission

import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment

/**
 * The answer to a fragment's one-permission prompt. The player-info module registers it but asks for no
 * permission yet, so the answer changes nothing.
 */
class SinglePermissionCallback(private val fragment: Fragment) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) = Unit
}
