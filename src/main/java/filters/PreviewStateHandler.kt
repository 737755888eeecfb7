package filters

import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.visit.FiltersActivity
import preview.CameraPreviewController.State

/**
 * What the frames screen's camera reports: once running, the lens switch shows when there is another lens and the
 * flash button when the lens has a flash; a photo opens the post-capture view with the chosen frame over it.
 */
class PreviewStateHandler(private val activity: FiltersActivity) : Observer<State> {
    override fun onChanged(value: State) {
        when (value) {
            is State.Ready -> {
                // The mask button follows the lens switch even in tooltip mode, unlike the two
                // buttons below.
                activity.showMaskButton = value.canSwitchLens
                // In tooltip mode the camera buttons keep their current visibility.
                if (!activity.viewModel.tooltipMode) {
                    activity.binding.ivCameraSwitch.isVisible = value.canSwitchLens
                    activity.binding.ivFlash.isVisible = value.hasFlash
                }
            }
            is State.Captured -> {
                // The photo and tooltip mode are set before the current frame is selected again,
                // so that frame is applied to the captured state.
                activity.viewModel.previewBitmap = value.photo
                activity.setTooltipMode(true)
                activity.selectFilter(activity.viewModel.imageIndex)
            }
            is State.Failed -> Toast.makeText(
                activity, activity.getString(R.string.filters_camera_failed, value.message.orEmpty()), Toast.LENGTH_LONG
            ).show()
        }
    }
}
