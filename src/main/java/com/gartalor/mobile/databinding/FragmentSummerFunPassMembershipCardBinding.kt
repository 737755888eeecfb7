/*
 * Binds the membership card, whose root must be a ViewFlipper, so callers can switch its pages
 * through getRoot. The only child kept is the member id text.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentSummerFunPassMembershipCardBinding private constructor(private val rootView: ViewFlipper, val memberId: TextView) : ViewBinding {
    override fun getRoot(): ViewFlipper = rootView

    companion object {
        fun bind(view: View) = FragmentSummerFunPassMembershipCardBinding(view as ViewFlipper, view.findViewById(R.id.member_id))
    }
}
