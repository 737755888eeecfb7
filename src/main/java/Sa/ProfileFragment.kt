/*
 * Puts the two profile cards into their containers as child fragments, each created from its class
 * with no arguments.
 */
package Sa

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.gartalor.mobile.R
import com.gartalor.mobile.ui.fragment.account.MembershipPlayMoreFragment
import com.gartalor.mobile.ui.fragment.summerfunpass.SummerFunPassMembershipCardFragment

/** The Profile tab: the member's membership (play more) and Summer Fun Pass cards. */
class ProfileFragment : Fragment(R.layout.fragment_profile) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cards are added only on first creation, because after recreation the child fragment
        // manager restores them itself and adding them again would stack duplicates.
        if (savedInstanceState == null) childFragmentManager.commit {
            add(R.id.fl_profile_membership, MembershipPlayMoreFragment::class.java, null)
            add(R.id.fl_profile_fun_pass, SummerFunPassMembershipCardFragment::class.java, null)
        }
    }
}
