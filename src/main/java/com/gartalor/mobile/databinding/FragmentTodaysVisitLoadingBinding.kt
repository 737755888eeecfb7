/*
 * Wraps the loading placeholder, keeping just the root cast to LinearLayout. Any other root type
 * makes bind throw ClassCastException.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

class FragmentTodaysVisitLoadingBinding private constructor(
    private val rootView: LinearLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun bind(view: View) = FragmentTodaysVisitLoadingBinding(view as LinearLayout)
    }
}
