package com.gartalor.base.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentContainerViewBinding private constructor(
    private val rootView: FragmentContainerView
) : ViewBinding {
    override fun getRoot(): FragmentContainerView = rootView

    /** The root itself: the container of the card's child fragment. */
    val container: FragmentContainerView get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflate(R.layout.fragment_container_view, parent, attach))

        fun bind(view: View) = FragmentContainerViewBinding(view as FragmentContainerView)
    }
}
