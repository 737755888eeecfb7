/*
 * Binds the make-reservation visit card, looking up its prompt text and its button from a view the
 * caller has already inflated.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentMakeReservationVisitBinding private constructor(
    private val rootView: View,
    val tvMakeReservation: TextView,
    val buttonMakeReservation: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * No cast is made, so any root view type is accepted.
         */
        fun bind(view: View) = FragmentMakeReservationVisitBinding(view, view.findViewById(R.id.tv_make_reservation), view.findViewById(R.id.button_make_reservation))
    }
}
