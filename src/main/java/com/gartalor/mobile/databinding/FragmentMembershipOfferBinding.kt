/*
 * Binds the membership offer card. bind takes an inflated view and finds the header text and the
 * two buttons, button_member and button_become_member.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentMembershipOfferBinding private constructor(
    private val rootView: View,
    val tvHeader: TextView,
    val buttonMember: Button,
    val buttonBecomeMember: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Any root type is accepted, since rootView stays a plain View.
         */
        fun bind(view: View) = FragmentMembershipOfferBinding(view, view.findViewById(R.id.tv_header), view.findViewById(R.id.button_member), view.findViewById(R.id.button_become_member))
    }
}
