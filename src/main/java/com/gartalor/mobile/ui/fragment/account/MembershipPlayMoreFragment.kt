/*
 * Fills the screen's two child containers, a label on top and content below, with the free or pro
 * pair of fragments, chosen by the membership type from the activity-scoped view model each time
 * it emits.
 */
package com.gartalor.mobile.ui.fragment.account

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.gartalor.base.databinding.FragmentMembershipPlayMoreBinding
import com.gartalor.mobile.R
import base.BaseFragment
import com.gartalor.base.util.delegate.viewBinding
import viewmodel.MembershipViewModel

class MembershipPlayMoreFragment : BaseFragment(R.layout.fragment_membership_play_more) {

    private val binding by viewBinding(FragmentMembershipPlayMoreBinding::bind)

    /**
     * Scoped to the activity, so every fragment of that activity that asks this way shares one
     * instance.
     */
    private val viewModel by viewModels<MembershipViewModel>(ownerProducer = { requireActivity() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.membershipType.observe(viewLifecycleOwner) {
            // Both replacements share one child transaction, so upper and lower containers switch
            // together, each dropping its previous fragment.
            childFragmentManager.commit {
                when(it) {
                    is FreeMember -> {
                        replace(R.id.membershipPlayMoreLowerFrag, TwoFreeMembershipFragment::class.java, null)
                        replace(R.id.membershipPlayMoreUpperFrag, TwoFreeMembershipLabelFragment::class.java, null)
                    }
                    is ProMember -> {
                        replace(R.id.membershipPlayMoreLowerFrag, TwoProMembershipFragment::class.java, null)
                        replace(R.id.membershipPlayMoreUpperFrag, TwoProMembershipLabelFragment::class.java, null)
                    }
                }
            }
        }
    }
}
