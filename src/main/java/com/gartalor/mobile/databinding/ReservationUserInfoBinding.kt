package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R
import com.google.android.material.textfield.TextInputLayout

class ReservationUserInfoBinding private constructor(
    private val rootView: View,
    val ivBack: View,
    val tilFirstName: TextInputLayout,
    val tilFirstNameInput: EditText,
    val tilLastName: TextInputLayout,
    val tilLastNameInput: EditText,
    val tilPhoneNumber: TextInputLayout,
    val tilPhoneNumberInput: EditText,
    val tilEmail: TextInputLayout,
    val tilEmailInput: EditText,
    val switchOffersEmail: CompoundButton,
    val buttonSave: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with no parent, so the root's layout params wait until a caller attaches it.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.reservation_user_info, null, false))

        /**
         * Each TextInputLayout is passed before its own EditText, looked up by a separate id. The
         * order must follow the constructor, since most parameters share a type.
         */
        fun bind(view: View) = ReservationUserInfoBinding(
            view, view.findViewById(R.id.iv_back),
            view.findViewById(R.id.til_first_name), view.findViewById(R.id.til_first_name_input),
            view.findViewById(R.id.til_last_name), view.findViewById(R.id.til_last_name_input),
            view.findViewById(R.id.til_phone_number), view.findViewById(R.id.til_phone_number_input),
            view.findViewById(R.id.til_email), view.findViewById(R.id.til_email_input),
            view.findViewById(R.id.switch_offers_email), view.findViewById(R.id.button_save)
        )
    }
}
