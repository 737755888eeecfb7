package gb

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.gartalor.mobile.R
import zb.FeedViewModel

/** The Home tab: the promo feeds the main screen loads, an item's title a line. */
class HomeFragment : Fragment(R.layout.fragment_tab_page) {
    /**
     * Scoped to the activity, so this reads the same view model and feeds the main screen loads.
     */
    private val feedViewModel: FeedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_tab_title).setText(R.string.tab_home)
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and never write
        // into a dead view.
        feedViewModel.feedRepository.feeds.observe(viewLifecycleOwner) { feeds ->
            view.findViewById<TextView>(R.id.tv_tab_items).text = feeds.all().joinToString("\n") { it.title }
        }
    }
}
