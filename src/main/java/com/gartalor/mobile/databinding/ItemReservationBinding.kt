/*
 * Binds one reservation list item, keeping the location and date texts found under its root.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ItemReservationBinding private constructor(
    private val rootView: View,
    val tvLocation: TextView,
    val tvDate: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The group reservation card names its two lines venueText and timeText. */
    val venueText: TextView get() = tvLocation
    /**
     * Like venueText, this is a getter alias that returns the same view object, so writes through
     * either name show in one TextView.
     */
    val timeText: TextView get() = tvDate

    companion object {
        fun bind(view: View) = ItemReservationBinding(view, view.findViewById(R.id.tv_location), view.findViewById(R.id.tv_date))
    }
}
