/*
 * Binds the on-waitlist card. bind takes the inflated root and finds the site and place texts plus
 * the see-details and remove-me buttons, passing them by position to the private constructor.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentOnWaitlistBinding private constructor(
    private val rootView: View,
    val tvWaitlistSite: TextView,
    val tvWaitlistPlace: TextView,
    val buttonSeeDetails: Button,
    val buttonRemoveMe: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentOnWaitlistBinding(view, view.findViewById(R.id.tv_waitlist_site), view.findViewById(R.id.tv_waitlist_place), view.findViewById(R.id.button_see_details), view.findViewById(R.id.button_remove_me))
    }
}
