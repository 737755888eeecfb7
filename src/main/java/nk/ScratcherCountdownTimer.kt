package nk

import android.os.CountDownTimer
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.promo.ScratcherActivity

/** Counts the screen's timer down to the game being ready (HH:MM:SS, whole seconds up), then offers play. */
class ScratcherCountdownTimer(millis: Long, private val activity: ScratcherActivity) : CountDownTimer(millis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        val seconds = (millisUntilFinished + 999) / 1000
        val left = "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
        activity.binding.tvTimer.text = activity.getString(R.string.scratcher_next_game_in, left)
    }

    override fun onFinish() {
        activity.binding.tvTimer.text = activity.getString(R.string.scratcher_game_ready)
        activity.toggleTimerVisibility(show = false, delay = 0)
        activity.togglePlayButtonVisibility(show = true, delay = 0)
    }
}
