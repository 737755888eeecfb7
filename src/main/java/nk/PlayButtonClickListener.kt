package nk

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.promo.ScratcherActivity
import fh.ErrorHandler
import h8.QueryRequest
import promogame.InstantWinReveal
import promogame.PromoGameInfo
import promogame.PromoGameInfoResult
import resource.Resource

/**
 * Plays the game once: the server reveals whether the member won (shown in a dialog) and the screen reloads the
 * member's state (the wait for the next play); a play the server refuses shows its reason.
 */
class PlayButtonClickListener(
    private val game: PromoGameInfoResult,
    private val activity: ScratcherActivity,
    private val info: PromoGameInfo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val request = QueryRequest("revealInstantWinPromoGame", true).apply { addParam("gameId", info.gameId) }
        activity.viewModelDelegate.value.promoRepository.client
            .execute(request, InstantWinReveal::class.java, true)
            .subscribe { result ->
                if (result.status == Resource.Status.SUCCESS) {
                    val reveal = result.data!!
                    AlertDialog.Builder(activity)
                        .setTitle(game.name)
                        .setMessage(
                            if (reveal.won) activity.getString(R.string.scratcher_won, reveal.prizeName)
                            else activity.getString(R.string.scratcher_lost)
                        )
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                    activity.loadPromoGameResult()
                } else {
                    ErrorHandler.showError(result.error, activity)
                }
            }
    }
}
