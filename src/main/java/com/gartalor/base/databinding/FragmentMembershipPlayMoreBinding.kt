/*
 * Binds a layout through its root view alone; no child view is looked up.
 */
package com.gartalor.base.databinding

import android.view.View
import androidx.viewbinding.ViewBinding

class FragmentMembershipPlayMoreBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentMembershipPlayMoreBinding(view)
    }
}
