/*
 * Shows a form for adding a gift card by card number and PIN. It sends the entries to a view model
 * that it shares with its parent fragment or host activity. Both the add button and the keyboard's
 * Done action on the PIN field submit the same two strings. The view model reports back through
 * missingField, which puts a required-field error on one of the inputs. The card field's end icon
 * opens an OCR activity, and that activity's result also goes to the view model.
 */
package com.gartalor.mobile.view.fragment.common

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.squareup.picasso.Picasso
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentAddGiftCardBinding
import com.gartalor.base.util.delegate.viewBinding
import input.ClearErrorOnTypingWatcher
import viewmodel.AddGiftCardViewModel

class AddGiftCardFragment : Fragment(R.layout.fragment_add_gift_card) {

    private val binding by viewBinding(FragmentAddGiftCardBinding::bind)
    lateinit var viewModel: AddGiftCardViewModel
    var isReady = false
    /**
     * Read lazily from the fragment arguments on first use; when the key or the arguments are
     * absent it is null and the layout's own label stays.
     */
    private val buttonText: String? by lazy { arguments?.get("button_text") as String? }
    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment reaches STARTED; registering inside a click listener would throw.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.onFragmentResult(it)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoping to the parent fragment, or to the activity when not nested, shares one view
        // model instance with that owner, so it survives this view being recreated.
        viewModel =
            ViewModelProvider((parentFragment ?: activity) as ViewModelStoreOwner).get(AddGiftCardViewModel::class.java)

        binding.apply {
            Picasso.get().load(R.drawable.gartalor_giftcard).into(ivGiftCard)
            buttonText?.apply {
                buttonAdd.text = this
            }
            buttonAdd.setOnClickListener {
                viewModel.onAddClicked(
                    tilCardNumberInput.text.toString(),
                    tilPinNumberInput.text.toString()
                )
            }

            tilCardNumberInput.postDelayed({
                tilCardNumberInput.requestFocus()
            }, 250)

            tilCardNumberInput.addTextChangedListener(ClearErrorOnTypingWatcher(tilCardNumber))
            tilCardNumber.setEndIconOnClickListener {
                resultLauncher.launch(NebulaOcrActivity.intent(requireContext()))
            }
            tilPinNumberInput.addTextChangedListener(ClearErrorOnTypingWatcher(tilPinNumber))
            // Bound to viewLifecycleOwner so the observer is dropped with the view; a value of 0
            // flags the card number, any other value flags the PIN.
            viewModel.missingField.observe(viewLifecycleOwner) { (if (it == 0) tilCardNumber else tilPinNumber).error = getString(R.string.error_required) }
            tilPinNumberInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    viewModel.onAddClicked(
                        tilCardNumberInput.text.toString(),
                        tilPinNumberInput.text.toString()
                    )
                    // Returning true consumes the Done action; other actions return false and keep
                    // their default handling.
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }

    }

    companion object
}
