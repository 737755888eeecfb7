package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentWalkInVisitBinding private constructor(
    private val rootView: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflate(R.layout.fragment_walk_in_visit, parent, attach))

        fun bind(view: View) = FragmentWalkInVisitBinding(view)
    }
}
