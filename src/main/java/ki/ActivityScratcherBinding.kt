/*
 * Binds the scratcher screen's views. inflate reads the activity_scratcher layout and passes its
 * root to bind, which looks up each child by id and hands them to the private constructor in the
 * order of its parameters.
 */
package ki

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

/**
 * Instances come only through bind, so all the fields point into one inflated tree.
 */
class ActivityScratcherBinding private constructor(
    private val rootView: ConstraintLayout,
    val header: ArgosHeader,
    val tvTimer: TextView,
    val scrollView: ScrollView,
    val tvTitle: TextView,
    val rvInstantPrizes: RecyclerView,
    val buttonPlayInstant: Button,
    val progressLayout: View
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityScratcherBinding =
            bind(inflater.inflate(R.layout.activity_scratcher, null, false))

        /**
         * The root must be a ConstraintLayout or the cast throws. Each findViewById result takes
         * the type of the parameter it fills.
         */
        fun bind(view: View) = ActivityScratcherBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.header),
            view.findViewById(R.id.tv_timer),
            view.findViewById(R.id.scroll_view),
            view.findViewById(R.id.tv_title),
            view.findViewById(R.id.rv_instant_prizes),
            view.findViewById(R.id.button_play_instant),
            view.findViewById(R.id.progress_layout)
        )
    }
}
