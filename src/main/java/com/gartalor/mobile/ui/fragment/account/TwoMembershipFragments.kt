package com.gartalor.mobile.ui.fragment.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.gartalor.mobile.R

/** A panel of the play-more card: one text. */
open class MembershipPanelFragment(@StringRes private val text: Int) : Fragment(R.layout.fragment_membership_panel) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_membership_panel).setText(text)
    }
}

/**
 * Each subclass fixes its text, which gives it the no-argument constructor the FragmentManager
 * needs to recreate it.
 */
class TwoFreeMembershipLabelFragment : MembershipPanelFragment(R.string.membership_free_label)

class TwoFreeMembershipFragment : MembershipPanelFragment(R.string.membership_free_text)

class TwoProMembershipLabelFragment : MembershipPanelFragment(R.string.membership_pro_label)

class TwoProMembershipFragment : MembershipPanelFragment(R.string.membership_pro_text)
