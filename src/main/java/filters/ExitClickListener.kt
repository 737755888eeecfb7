package filters

import android.view.View
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/** The frames screen's exit button: closes the screen. */
class ExitClickListener(@Suppress("UNUSED_PARAMETER") index: Int, private val activity: FiltersActivity) : View.OnClickListener {
    /**
     * The index is ignored, so every such button closes the same screen.
     */
    override fun onClick(v: View) = activity.finish()
}
