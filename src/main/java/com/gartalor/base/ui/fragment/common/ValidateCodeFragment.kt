/*
 * Shows a PIN field styled and focused from its arguments, and hands the typed code to a view
 * model it shares with the host activity.
 */
package com.gartalor.base.ui.fragment.common

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentValidateCodeBinding
import verification.PinBackground
import verification.ValidateCodeViewModel

/** The PIN entry: once all the digits of the texted code are typed, the screen's [ValidateCodeViewModel] checks them. */
class ValidateCodeFragment : BaseFragment(R.layout.fragment_validate_code) {
    private val binding by viewBinding(FragmentValidateCodeBinding::bind)
    /**
     * Scoped to the activity, so the activity and its other fragments observe the same validation.
     */
    private val viewModel: ValidateCodeViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The arguments must come from createArguments: a missing or different pin_background
        // value fails this cast and crashes.
        binding.etPin.setBackgroundResource((args.getSerializable(PIN_BACKGROUND) as PinBackground).drawable)
        if (args.getBoolean(SHOW_KEYBOARD)) binding.etPin.requestFocus()
        // Runs after every edit, and a code is sent each time the length reaches four again, so
        // deleting and retyping a digit checks it again.
        binding.etPin.doAfterTextChanged { text ->
            if (text?.length == PIN_LENGTH) viewModel.validateCode(text.toString())
        }
    }

    companion object {
        /** The texted codes are four digits. */
        const val PIN_LENGTH = 4
        private const val PIN_BACKGROUND = "pin_background"
        private const val SHOW_KEYBOARD = "show_keyboard"

        fun createArguments(pinBackground: PinBackground, showKeyboard: Boolean): Bundle =
            bundleOf(PIN_BACKGROUND to pinBackground, SHOW_KEYBOARD to showKeyboard)
    }
}
