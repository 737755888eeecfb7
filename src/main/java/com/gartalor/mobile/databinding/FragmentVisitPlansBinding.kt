/*
 * Binds the visit plans list, keeping the root and the plans RecyclerView. No layout manager is
 * set here, unlike the food screen binding.
 */
package com.gartalor.mobile.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentVisitPlansBinding private constructor(
    private val rootView: View,
    val rvPlans: RecyclerView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentVisitPlansBinding(view, view.findViewById(R.id.rv_plans))
    }
}
