package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentVisitPlansBinding private constructor(
    private val rootView: View,
    val rvPlans: RecyclerView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflate(R.layout.fragment_visit_plans, parent, attach))

        fun bind(view: View) = FragmentVisitPlansBinding(view, view.findViewById(R.id.rv_plans))
    }
}
