/*
 * Shows a membership offer with two buttons: one pops the activity's back stack and the other
 * opens this app's store page. When the host is MainActivity, the header is padded by the system
 * bar insets, taken from the cached DefaultInsets if they are set or else from the header's own
 * insets listener.
 */
package com.gartalor.mobile.view.fragment.account

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentMembershipOfferBinding
import com.gartalor.mobile.ui.activity.MainActivity
import util.InsetsApplier
import kh.DefaultInsets
import com.gartalor.base.util.delegate.viewBinding

class MembershipOfferFragment : Fragment(R.layout.fragment_membership_offer) {

    private val binding: FragmentMembershipOfferBinding by viewBinding(FragmentMembershipOfferBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.buttonMember.setOnClickListener {
            // This pops the activity's fragment manager, which returns to the entry below this
            // screen.
            requireActivity().supportFragmentManager.popBackStack()
        }

        binding.buttonBecomeMember.setOnClickListener {
            // Intent to google play app, market detail page
            try {
                startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=${requireContext().packageName}".toUri()))
            } catch (e: ActivityNotFoundException) {
            }
        }

        if (requireActivity() is MainActivity) {
            val tvHeader = binding.tvHeader
            val insetsApplier = InsetsApplier(tvHeader)
            // A negative cached value means the inset is unknown. Left and right both use
            // sideInset.
            val left = DefaultInsets.sideInset
            // Use the cached insets when known, otherwise wait for the view to receive them
            if (left >= 0 && DefaultInsets.topInset >= 0 && DefaultInsets.sideInset >= 0) {
                insetsApplier.applyInsets(left, DefaultInsets.topInset, DefaultInsets.sideInset)
            } else {
                ViewCompat.setOnApplyWindowInsetsListener(tvHeader) { _, insets ->
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    // Here left and right come separately from the real system bar insets.
                    insetsApplier.applyInsets(systemBars.left, systemBars.top, systemBars.right)
                    insets
                }
            }
        }
    }

}
