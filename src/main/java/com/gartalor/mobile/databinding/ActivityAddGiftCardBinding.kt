/*
 * Binds the add-gift-card screen's header and progress overlay, each looked up once when the
 * binding is built.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ActivityAddGiftCardBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    val argosHeader: ArgosHeader = rootView.findViewById(R.id.argos_header)
    val progressLayout: View = rootView.findViewById(R.id.progress_layout)

    companion object {
        // Inflated with no parent and not attached; the caller attaches the root, for example with
        // setContentView.
        fun inflate(inflater: LayoutInflater) = ActivityAddGiftCardBinding(inflater.inflate(R.layout.activity_add_gift_card, null, false))
    }
}
