/*
 * Picks which child of the root view animator to show from the entitlements in the activity-scoped
 * view model, filling the member ID when only the kids pass is held.
 */
package com.gartalor.mobile.ui.fragment.summerfunpass

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.gartalor.mobile.databinding.FragmentSummerFunPassMembershipCardBinding
import di.ViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import viewmodel.MembershipViewModel

@AndroidEntryPoint(BaseFragment::class)
class SummerFunPassMembershipCardFragment : Hilt_SummerFunPassMembershipCardFragment(R.layout.fragment_summer_fun_pass_membership_card) {

    private val binding: FragmentSummerFunPassMembershipCardBinding by viewBinding(FragmentSummerFunPassMembershipCardBinding::bind)

    @Inject lateinit var factory: ViewModelFactory

    private val viewModel by viewModels<MembershipViewModel>(ownerProducer = { requireActivity() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.entitlements.observe(viewLifecycleOwner) {
            lifecycleScope.launch {
                // Kids entitlement decides first: kids plus adult shows child 1, kids alone shows
                // child 0, and adult alone or neither falls through to child 2.
                if (EntitlementExtended.FUN_PASS_KIDS in it) {
                    if (EntitlementExtended.FUN_PASS_ADULT in it) {
                        binding.root.displayedChild = 1
                    } else {
                        binding.root.displayedChild = 0
                        // The member ID shown is the value the entitlements hold under the kids
                        // key, so it is only set on child 0.
                        binding.memberId.text = it[EntitlementExtended.FUN_PASS_KIDS]
                    }
                } else {
                    binding.root.displayedChild = 2
                }
            }
        }
    }
}
