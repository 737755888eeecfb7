package ga

import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.gartalor.mobile.ui.activity.MainActivity
import com.google.android.material.navigation.NavigationBarView

/** A tab of the bottom bar shows the pager page at the same position as its item id. */
class TabSelectedListener(
    private val activity: MainActivity,
    private val itemIds: List<Int>,
    private val fragments: List<Fragment>
) : NavigationBarView.OnItemSelectedListener {
    /**
     * A tab whose id is not listed, or has no page, is refused, so the bar keeps its current
     * selection.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val page = itemIds.indexOf(item.itemId)
        if (page < 0 || page >= fragments.size) return false
        // false switches pages without the scroll animation.
        activity.binding.viewPager.setCurrentItem(page, false)
        return true
    }
}
