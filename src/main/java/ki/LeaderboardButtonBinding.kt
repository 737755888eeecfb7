/*
 * Wraps the included leaderboard button. bind keeps the given view as the root and looks up the
 * arrow, the game type icon and the game type text inside it.
 */
package ki

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

/** The included leaderboard_button layout; its root is the button. */
class LeaderboardButtonBinding private constructor(
    val buttonTournamentLocation: View,
    val ivArrow: ImageView,
    val ivGameTypeIcon: ImageView,
    val tvGameType: TextView
) : ViewBinding {

    override fun getRoot(): View = buttonTournamentLocation

    companion object {
        fun bind(view: View) = LeaderboardButtonBinding(
            view, view.findViewById(R.id.iv_arrow), view.findViewById(R.id.iv_game_type_icon), view.findViewById(R.id.tv_game_type)
        )
    }
}
