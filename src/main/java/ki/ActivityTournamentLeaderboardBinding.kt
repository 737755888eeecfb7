/*
 * Binds the tournament leaderboard screen. bind looks up its views by id and wraps the two
 * included button layouts in their own bindings, so callers reach those buttons' children through
 * divisionButton and buttonTournamentLocation.
 */
package ki

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

/**
 * rootView and rootLayout differ: getRoot returns the inflated view, while rootLayout is the child
 * with id root_layout.
 */
class ActivityTournamentLeaderboardBinding private constructor(
    private val rootView: View,
    val rootLayout: ViewGroup,
    val divisionButton: DivisionButtonBinding,
    val buttonTournamentLocation: LeaderboardButtonBinding,
    val progressLayout: View,
    val dataViewFlipper: ViewFlipper,
    val rlLogo: View,
    val rvLeaderboard: RecyclerView,
    val guideEnd: Guideline,
    val guideTwoThirds: Guideline
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityTournamentLeaderboardBinding =
            bind(inflater.inflate(R.layout.activity_tournament_leaderboard, null, false))

        fun bind(view: View) = ActivityTournamentLeaderboardBinding(
            view,
            view.findViewById(R.id.root_layout),
            DivisionButtonBinding.bind(view.findViewById(R.id.division_button)),
            LeaderboardButtonBinding.bind(view.findViewById(R.id.button_tournament_location)),
            view.findViewById(R.id.progress_layout),
            view.findViewById(R.id.data_view_flipper),
            view.findViewById(R.id.rl_logo),
            view.findViewById(R.id.rv_leaderboard),
            view.findViewById(R.id.guide_end),
            view.findViewById(R.id.guide_two_thirds)
        )
    }
}
