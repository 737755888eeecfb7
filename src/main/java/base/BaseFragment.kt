package base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * The app's base fragment, which the screens extend under many imported names. It inflates [layoutId]; the first
 * commit passes 0 there (no view), so each fragment that joins passes its own layout.
 */
open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId)
