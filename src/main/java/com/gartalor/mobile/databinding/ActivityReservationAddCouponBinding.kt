/*
 * Binds the add-coupon screen's root and its main view, with inflate able to place the layout in a
 * parent.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ActivityReservationAddCouponBinding private constructor(private val rootView: View, val main: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * When attachToParent is true, LayoutInflater returns parent, which then becomes getRoot.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.activity_reservation_add_coupon, parent, attachToParent))

        fun bind(view: View) = ActivityReservationAddCouponBinding(view, view.findViewById(R.id.main))
    }
}
