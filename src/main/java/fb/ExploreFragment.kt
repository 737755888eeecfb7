package fb

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.gartalor.mobile.R

/** The tabs an Explore page can open on. */
enum class Tab { EXPLORE }

/** The Explore tab, opened on its [Tab]. */
class ExploreFragment : Fragment(R.layout.fragment_tab_page) {
    /**
     * The title is fixed; the "tab" argument is not read here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_tab_title).setText(R.string.tab_explore)
    }

    companion object {
        /**
         * The tab is stored by its constant name under "tab", so renaming the constant changes the
         * stored argument.
         */
        fun newInstance(tab: Tab) = ExploreFragment().apply { arguments = bundleOf("tab" to tab.name) }
    }
}
