/*
 * Binds the add gift card form. The card number and the PIN each come as a TextInputLayout plus
 * its EditText, alongside the card image and the add button. All references are property
 * initialisers, resolved from the root when bind constructs the object.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R
import com.google.android.material.textfield.TextInputLayout

class FragmentAddGiftCardBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    val ivGiftCard: ImageView = rootView.findViewById(R.id.iv_gift_card)
    val buttonAdd: Button = rootView.findViewById(R.id.button_add)
    val tilCardNumber: TextInputLayout = rootView.findViewById(R.id.til_card_number)
    val tilCardNumberInput: EditText = rootView.findViewById(R.id.til_card_number_input)
    val tilPinNumber: TextInputLayout = rootView.findViewById(R.id.til_pin_number)
    val tilPinNumberInput: EditText = rootView.findViewById(R.id.til_pin_number_input)

    companion object {
        // Takes a view that is already inflated, since this binding offers no inflate.
        fun bind(view: View) = FragmentAddGiftCardBinding(view)
    }
}
