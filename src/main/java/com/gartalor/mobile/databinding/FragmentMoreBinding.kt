/*
 * Binds the More screen fragment, holding the ArgosHeader and the version text found under the
 * inflated root passed to bind.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class FragmentMoreBinding private constructor(private val rootView: View, val header: ArgosHeader, val tvVersion: TextView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentMoreBinding(view, view.findViewById(R.id.header), view.findViewById(R.id.tv_version))
    }
}
