/*
 * Wraps a root view with no child references, so callers reach its contents only through getRoot.
 */
package com.gartalor.mobile.databinding

import android.view.View
import androidx.viewbinding.ViewBinding

class FragmentRedeemBundleCardBinding private constructor(
    private val rootView: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentRedeemBundleCardBinding(view)
    }
}
