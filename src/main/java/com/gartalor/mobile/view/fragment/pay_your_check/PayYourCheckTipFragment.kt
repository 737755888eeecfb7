/*
 * Tip step of paying a check: it observes the tip selection of a fragment-scoped view model while
 * the view lives, and it opens a custom tip dialog on tap.
 */
package com.gartalor.mobile.view.fragment.pay_your_check

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.gartalor.mobile.databinding.FragmentPayYourCheckTipBinding
import com.gartalor.mobile.viewModel.purchase.PaymentTipViewModel
import tip.BaseTipFragment
import viewbinding.viewBinding

class PayYourCheckTipFragment : BaseTipFragment(0) {

    val binding: FragmentPayYourCheckTipBinding by viewBinding(FragmentPayYourCheckTipBinding::bind)

    private val viewModel: PaymentTipViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.tipSelectionState.observe(viewLifecycleOwner) { tipSelection ->
        }

        binding.tipCustom.setOnClickListener {
            // The dialog is shown with the activity's fragment manager, so it is not a child of
            // this fragment.
            showDialog(
                CustomTipDialogFragment(),
                requireActivity().supportFragmentManager
            )
        }
    }
}
