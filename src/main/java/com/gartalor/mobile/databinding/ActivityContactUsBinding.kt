/*
 * Binds the contact-us screen: the header, the phone and email texts and the call and email
 * buttons that ContactUsActivity fills and wires up.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ActivityContactUsBinding private constructor(
    private val rootView: View,
    val header: ArgosHeader,
    val tvPhone: TextView,
    val tvEmail: TextView,
    val buttonCall: View,
    val buttonEmail: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_contact_us, null, false))

        /**
         * Positional arguments must follow the constructor's order; tvPhone and tvEmail share a
         * type, so a swap would still compile.
         */
        fun bind(view: View) = ActivityContactUsBinding(
            view, view.findViewById(R.id.header), view.findViewById(R.id.tv_phone), view.findViewById(R.id.tv_email),
            view.findViewById(R.id.button_call), view.findViewById(R.id.button_email)
        )
    }
}
