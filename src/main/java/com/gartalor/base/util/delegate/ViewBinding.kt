package com.gartalor.base.util.delegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** `val binding by viewBinding(XxxBinding::bind)`: the fragment's view binding, bound to its current view. */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): FragmentViewBindingDelegate<T> =
    FragmentViewBindingDelegate(this, bind)
