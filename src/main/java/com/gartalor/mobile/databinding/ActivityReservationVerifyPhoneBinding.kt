/*
 * Binds the phone verification screen. inflate builds the unattached view tree, and bind collects
 * the back button, the phone TextInputLayout and its EditText, the send-code button and a
 * ProgressBinding over progress_layout.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R
import com.google.android.material.textfield.TextInputLayout

class ActivityReservationVerifyPhoneBinding private constructor(
    private val rootView: View,
    val ivBack: View,
    val tilPhone: TextInputLayout,
    val etPhone: EditText,
    val buttonSendCode: View,
    val progressLayout: ProgressBinding
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            bind(inflater.inflate(R.layout.activity_reservation_verify_phone, null, false))

        /**
         * Arguments fill the constructor by position, so a new view must be added at the same
         * place in both lists.
         */
        fun bind(view: View) = ActivityReservationVerifyPhoneBinding(
            view, view.findViewById(R.id.iv_back), view.findViewById(R.id.til_phone), view.findViewById(R.id.et_phone),
            view.findViewById(R.id.button_send_code), ProgressBinding.bind(view.findViewById(R.id.progress_layout))
        )
    }
}
