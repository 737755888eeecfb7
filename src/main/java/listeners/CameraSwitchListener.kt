package listeners

import android.view.View
import androidx.core.view.isVisible
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/** The hide-buttons icon: hides the ratio labels over the camera picture, or shows them again. */
class CameraSwitchListener(private val activity: FiltersActivity, @Suppress("UNUSED_PARAMETER") index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val labels = activity.binding.previewGroup
        // The whole group toggles at once, so every label in it shares one visibility.
        labels.isVisible = !labels.isVisible
    }
}
