/*
 * Binds the code validation screen. inflate creates the view tree from its layout without a parent
 * and passes it to bind. bind collects the back button, the message text, the nested validate-code
 * container, the resend controls and a ProgressBinding built over the progress_layout subtree.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ActivityReservationValidateCodeBinding private constructor(
    private val rootView: View,
    val ivBack: View,
    val tvWhatsYourNumberMessage: TextView,
    val validateCodeFragment: View,
    val buttonResendCode: TextView,
    val tvSendAgain: TextView,
    val progressLayout: ProgressBinding
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The inflated root is returned unattached, so the caller must attach it itself.
         */
        fun inflate(inflater: LayoutInflater) =
            bind(inflater.inflate(R.layout.activity_reservation_validate_code, null, false))

        fun bind(view: View) = ActivityReservationValidateCodeBinding(
            view, view.findViewById(R.id.iv_back), view.findViewById(R.id.tv_whats_your_number_message),
            view.findViewById(R.id.validate_code_fragment), view.findViewById(R.id.button_resend_code),
            view.findViewById(R.id.tv_send_again), ProgressBinding.bind(view.findViewById(R.id.progress_layout))
        )
    }
}
