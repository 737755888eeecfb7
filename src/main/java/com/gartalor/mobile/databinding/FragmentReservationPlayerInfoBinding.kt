/*
 * Binds the reservation player info form. bind finds the info container, the name, phone and email
 * fields and the notes EditText.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

/**
 * The name, phone and email fields are declared as TextView, so only TextView members are
 * reachable through them without a cast.
 */
class FragmentReservationPlayerInfoBinding private constructor(
    private val rootView: View,
    val playerInfoContainer: View,
    val tilNameInput: TextView,
    val tilPhoneInput: TextView,
    val tilEmailInput: TextView,
    val etNotes: EditText
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentReservationPlayerInfoBinding(
            view, view.findViewById(R.id.player_info_container), view.findViewById(R.id.til_name_input),
            view.findViewById(R.id.til_phone_input), view.findViewById(R.id.til_email_input), view.findViewById(R.id.et_notes)
        )
    }
}
