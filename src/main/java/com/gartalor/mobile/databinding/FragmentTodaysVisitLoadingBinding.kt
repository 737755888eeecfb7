package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentTodaysVisitLoadingBinding private constructor(
    private val rootView: LinearLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflate(R.layout.fragment_todays_visit_loading, parent, attach))

        fun bind(view: View) = FragmentTodaysVisitLoadingBinding(view as LinearLayout)
    }
}
