package base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** The app's base fragment, which the screens extend under many imported names. It inflates [layoutId] (0: no view). */
open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId)
