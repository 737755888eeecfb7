package listeners

import android.view.View
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/** The next-frame button: shows the next frame of the list, after the last one the first again. */
class AddFilterClickListener(@Suppress("UNUSED_PARAMETER") index: Int, private val activity: FiltersActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The current ratio must have at least one frame, or the modulo below divides by zero.
        val count = activity.filtersByRatio.getValue(activity.aspectRatio).size
        // Wraps around: with 4 frames, index 3 goes back to 0.
        activity.selectFilter((activity.viewModel.imageIndex + 1) % count)
    }
}
