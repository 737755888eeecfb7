/*
 * Wraps an included button. The view passed to bind is kept as the root, and its title and
 * selection texts are looked up inside it.
 */
package ki

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

/** The included division_button layout; its root is the button. */
class DivisionButtonBinding private constructor(
    val divisionButton: View,
    val divisionTitle: TextView,
    val divisionSelection: TextView
) : ViewBinding {

    override fun getRoot(): View = divisionButton

    companion object {
        fun bind(view: View) = DivisionButtonBinding(
            view, view.findViewById(R.id.division_title), view.findViewById(R.id.division_selection)
        )
    }
}
