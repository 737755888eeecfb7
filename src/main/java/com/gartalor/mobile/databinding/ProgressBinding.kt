package com.gartalor.mobile.databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Wraps a view that is already inflated; loadingView and the root are the same view.
 */
class ProgressBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The progress layout itself, shown while loading. */
    val loadingView: View get() = rootView

    companion object {
        fun bind(view: View) = ProgressBinding(view)
    }
}
