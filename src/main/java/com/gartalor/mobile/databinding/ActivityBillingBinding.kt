/*
 * Binds the billing form: one TextInputLayout with its input field for each of card number,
 * expiration, CVC, first and last name, street, city, state, zip code and country, plus the
 * remember-card switch, header, save button, delete and back views and a progress overlay. bind
 * looks every view up once and passes them by position, and inflate only inflates the layout
 * without a parent before handing it to bind.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R
import com.gartalor.mobile.view.helper.card.CreditCardEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The card number input is the custom CreditCardEditText; every other input is a plain EditText.
 */
class ActivityBillingBinding private constructor(
    private val rootView: View,
    val tilCardNumber: TextInputLayout,
    val tilCardNumberInput: CreditCardEditText,
    val tilExpiration: TextInputLayout,
    val tilExpirationInput: EditText,
    val tilCVC: TextInputLayout,
    val tilCVCInput: EditText,
    val tilFirstName: TextInputLayout,
    val tilFirstNameInput: EditText,
    val tilLastName: TextInputLayout,
    val tilLastNameInput: EditText,
    val tilStreetAddress: TextInputLayout,
    val tilStreetAddressInput: EditText,
    val tilCity: TextInputLayout,
    val tilCityInput: EditText,
    val tilState: TextInputLayout,
    val tilStateInput: EditText,
    val tilZipCode: TextInputLayout,
    val tilZipCodeInput: EditText,
    val tilCountry: TextInputLayout,
    val etCountry: EditText,
    val switchRememberCard: CompoundButton,
    val tvRememberCard: TextView,
    val tvHeader: TextView,
    val buttonSave: Button,
    val ivDelete: View,
    val ivBack: View,
    val progressLayout: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * No parent is given and nothing is attached, so the caller must add the root to a window
         * or container itself.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_billing, null, false))

        /**
         * Arguments are positional and must follow the constructor's parameter order; because many
         * share a type, a swapped pair still compiles but binds the wrong field, so adding a view
         * means adding a parameter and a lookup at the same position.
         */
        fun bind(view: View) = ActivityBillingBinding(
            view,
            view.findViewById(R.id.til_card_number), view.findViewById(R.id.til_card_number_input),
            view.findViewById(R.id.til_expiration), view.findViewById(R.id.til_expiration_input),
            view.findViewById(R.id.til_cvc), view.findViewById(R.id.til_cvc_input),
            view.findViewById(R.id.til_first_name), view.findViewById(R.id.til_first_name_input),
            view.findViewById(R.id.til_last_name), view.findViewById(R.id.til_last_name_input),
            view.findViewById(R.id.til_street_address), view.findViewById(R.id.til_street_address_input),
            view.findViewById(R.id.til_city), view.findViewById(R.id.til_city_input),
            view.findViewById(R.id.til_state), view.findViewById(R.id.til_state_input),
            view.findViewById(R.id.til_zip_code), view.findViewById(R.id.til_zip_code_input),
            view.findViewById(R.id.til_country), view.findViewById(R.id.et_country),
            view.findViewById(R.id.switch_remember_card), view.findViewById(R.id.tv_remember_card),
            view.findViewById(R.id.tv_header), view.findViewById(R.id.button_save),
            view.findViewById(R.id.iv_delete), view.findViewById(R.id.iv_back), view.findViewById(R.id.progress_layout)
        )
    }
}
