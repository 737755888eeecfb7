package listeners

import android.view.View
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/** The flash button: steps the flash through auto, on and off. */
class FlashClickListener(@Suppress("UNUSED_PARAMETER") index: Int, private val activity: FiltersActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The icon and the camera both follow the new mode, so they stay in step with flashMode.
        activity.flashMode = activity.flashMode.next()
        activity.binding.ivFlash.setImageResource(activity.flashMode.icon)
        activity.cameraPreview.setFlashMode(activity.flashMode)
    }
}
