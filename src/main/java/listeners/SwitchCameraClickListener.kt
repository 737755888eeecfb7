package listeners

import android.view.View
import androidx.camera.core.CameraSelector
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/** The lens switch: the camera restarts with the other lens (back or front). */
class SwitchCameraClickListener(@Suppress("UNUSED_PARAMETER") index: Int, private val activity: FiltersActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Anything other than the default back lens, a front one included, switches to back.
        activity.cameraSelector =
            if (activity.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA
            else CameraSelector.DEFAULT_BACK_CAMERA
        // Restarts the camera with the new selector, so the selector must be set first.
        activity.initCamera()
    }
}
