package rl

import al.MemberAdapter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import base.BaseFragment
import com.gartalor.base.data.model.leaderboard.LeaderboardMember
import com.gartalor.mobile.R
import extensions.setVisible

/**
 * The signed-in member's own row under the board (argument "TournamentLeaderboardMember"; the site shown when
 * "ShowLeaderboardLocation"), or a note that they have no score on it.
 */
class LeaderboardMemberFragment : BaseFragment(R.layout.fragment_leaderboard_member) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // A missing argument reads as null, which shows the no-score note instead of the row.
        val member = args.getSerializable("TournamentLeaderboardMember") as LeaderboardMember?
        val row = view.findViewById<View>(R.id.user_row)
        row.setVisible(member != null)
        view.findViewById<TextView>(R.id.tv_no_score).setVisible(member == null)
        // A missing location flag reads as false, so the site stays hidden.
        if (member != null) MemberAdapter.bindRow(row, member, args.getBoolean("ShowLeaderboardLocation"))
    }
}
