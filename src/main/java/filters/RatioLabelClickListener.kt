package filters

import android.view.View
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/**
 * A ratio label: the picture takes that ratio, the camera restarts at it (when it may run), and the chosen frame is
 * shown in its version for the ratio.
 */
class RatioLabelClickListener(private val activity: FiltersActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val ratio = activity.ratioLabels.ratioOf(v)
        // Tapping the current ratio does nothing, so the camera is not restarted.
        if (ratio == activity.aspectRatio) return
        activity.aspectRatio = ratio
        activity.ratioLabels.select(ratio)
        activity.waitForHeaderLayout()
        // Without camera permission, only the ratio and the frame change.
        if (activity.permissionUtil.isGranted()) activity.initCamera()
        activity.selectFilter(activity.viewModel.imageIndex)
    }
}
