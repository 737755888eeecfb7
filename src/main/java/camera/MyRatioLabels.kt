package camera

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gartalor.mobile.R

/** The ratio labels of the frames camera: which ratio each label picks, and the chosen one highlighted. */
class MyRatioLabels(private val activity: Activity, private val labels: HashMap<MyRatio, TextView>) {

    fun setOnClickListeners(listener: View.OnClickListener) = labels.values.forEach { it.setOnClickListener(listener) }

    /**
     * Matches by identity; a view that is not one of the labels throws NoSuchElementException.
     */
    fun ratioOf(label: View): MyRatio = labels.entries.first { it.value === label }.key

    /**
     * Every label is recoloured, so only the chosen ratio's label shows as selected.
     */
    fun select(ratio: MyRatio) = labels.forEach { (labelRatio, label) ->
        label.setTextColor(ContextCompat.getColor(activity, if (labelRatio == ratio) R.color.filters_ratio_selected else R.color.filters_ratio))
    }
}
