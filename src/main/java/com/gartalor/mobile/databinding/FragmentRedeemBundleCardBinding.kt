package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentRedeemBundleCardBinding private constructor(
    private val rootView: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflate(R.layout.fragment_redeem_bundle_card, parent, attach))

        fun bind(view: View) = FragmentRedeemBundleCardBinding(view)
    }
}
