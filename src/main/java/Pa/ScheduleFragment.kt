/*
 * Fills the shared tab page layout with the Schedule title and shows nothing else.
 */
package Pa

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartalor.mobile.R

/** The Schedule tab of a signed-in member. */
class ScheduleFragment : Fragment(R.layout.fragment_tab_page) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_tab_title).setText(R.string.tab_schedule)
    }
}
