package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ReservationMemberMultiplePickerBinding private constructor(
    private val rootView: View,
    val ivBack: View,
    val rvMembers: RecyclerView,
    val buttonNoneOfThese: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with no parent; the caller attaches the root itself.
         */
        fun inflate(inflater: LayoutInflater) =
            bind(inflater.inflate(R.layout.reservation_member_multiple_picker, null, false))

        /**
         * Argument order must match the constructor: back, member list, then the none-of-these
         * button.
         */
        fun bind(view: View) = ReservationMemberMultiplePickerBinding(
            view, view.findViewById(R.id.iv_back), view.findViewById(R.id.rv_members), view.findViewById(R.id.button_none_of_these)
        )
    }
}
