/*
 * Binds a layout whose root is a FragmentContainerView, with no child views of its own to look up.
 */
package com.gartalor.base.databinding

import android.view.View
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding

class FragmentContainerViewBinding private constructor(
    private val rootView: FragmentContainerView
) : ViewBinding {
    override fun getRoot(): FragmentContainerView = rootView

    /** The root itself: the container of the card's child fragment. */
    val container: FragmentContainerView get() = rootView

    companion object {
        /**
         * The cast throws ClassCastException when the given view is of another type.
         */
        fun bind(view: View) = FragmentContainerViewBinding(view as FragmentContainerView)
    }
}
