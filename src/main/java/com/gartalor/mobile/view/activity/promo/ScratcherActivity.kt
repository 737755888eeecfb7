/*
 * Shows a scratcher promo screen that lays out either a countdown timer or the play button,
 * depending on when the game becomes ready. onCreate inflates the binding before calling init.
 * init registers the view model observers and only then calls loadPromoGameResult, so no value is
 * pushed before something is listening. The game info either comes from an intent extra or is
 * fetched through the view model. rewardResult then drives handlePromoGameInfoResult, which sets
 * the title, the layout constraints and the click listeners, while the root's layout transition
 * animates each constraint change.
 */
package com.gartalor.mobile.view.activity.promo

import android.animation.LayoutTransition
import android.os.Bundle
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.gartalor.mobile.R
import com.gartalor.mobile.viewModel.promo.ScratcherEventPackage
import com.gartalor.mobile.viewModel.promo.ScratcherRewardsViewModel
import javax.inject.Inject
import ki.ActivityScratcherBinding
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import nk.PlayButtonClickListener
import nk.ScratcherCountdownTimer
import nk.TermsAndConditionsClickListener
import el.InstantPrizesAdapter
import fc.ViewExtensions
import fh.ErrorHandler
import jh.setHtml
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import analytics.AnalyticsTracker
import promogame.PromoGameInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class ScratcherActivity : Hilt_ScratcherActivity() {

    companion object {
        /**
         * Zero, used as the delay in milliseconds for every toggle call, so each constraint change
         * applies without waiting.
         */
        const val DEFAULT_ARG = 0
    }

    @Inject
    lateinit var analytics: AnalyticsTracker

    lateinit var binding: ActivityScratcherBinding
    /**
     * Lazy delegate: the view model is created only when value is first read in init, after the
     * binding exists.
     */
    val viewModelDelegate = viewModels<ScratcherRewardsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScratcherBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        // Makes the constraint edits from the toggle methods animate size and position instead of
        // jumping.
        binding.root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        init()
    }

    fun init() {
        binding.rvInstantPrizes.adapter = InstantPrizesAdapter(this)
        binding.header.setOnLeftIconClickListener {
            onBackPressed()
        }

        viewModelDelegate.value.apply {

            // Hides the progress layout and logs a Viewed event. TimeToNextAvailable counts whole
            // hours and is added only when readyBy is set and the difference is not negative. For
            // example, readyBy 5 h 30 min ahead gives 5, while a null readyBy keeps -1 and omits
            // the key.
            promoGameInfo.observe(this@ScratcherActivity) { promoGameInfo ->
                ViewExtensions.setVisible(binding.progressLayout, false)
                val data = analytics.createEventBundle("Viewed")
                data.putString("Category", "PromoGame")
                val readyTime = promoGameInfo.readyBy
                var remainingHours: Int = -1
                readyTime?.let {
                    remainingHours = ZonedDateTime.now().until(readyTime, ChronoUnit.HOURS).toInt()
                }
                if (remainingHours >= 0) {
                    data.putInt("TimeToNextAvailable", remainingHours)
                }
                analytics.logEvent(data, "CollectionScreen")
            }

            // The package carries both info and details, which handlePromoGameInfoResult needs
            // together.
            rewardResult.observe(this@ScratcherActivity, ::handlePromoGameInfoResult)

            // Errors also hide the progress layout so it does not stay up after a failed load.
            errorEvent.observe(this@ScratcherActivity) {
                ErrorHandler.showError(it, this@ScratcherActivity)
                ViewExtensions.setVisible(binding.progressLayout, false)
            }
        }
        loadPromoGameResult()
    }

    fun loadPromoGameResult() {
        // Makes the progress layout not gone while loading; the promoGameInfo and errorEvent
        // observers hide it again.
        ViewExtensions.setGone(binding.progressLayout, false)
        val viewModel = viewModelDelegate.value

        // Use the result passed in the intent when present, otherwise fetch it.
        val promoGameResult = intent.getParcelableExtra<PromoGameInfo>("get_promo_game_result")
        promoGameResult?.let {
            // Setting the value directly triggers the promoGameInfo observer, which hides the
            // progress layout and sends the screen event before getPromoGameInfo runs.
            viewModel.promoGameInfo.value = it
            viewModel.getPromoGameInfo(
                intent,
                promoGameInfo = it
            )
        } ?: let {
            // With no intent extra, the fetch runs in viewModelScope on the view model's
            // dispatcher rather than in the activity's scope.
            viewModel.viewModelScope.launch(viewModel.dispatcher) {
                viewModel.fetchPromoResult(intent)
            }
        }
    }

    /**
     * After waiting delay milliseconds, pins the button to the parent bottom when show is true.
     * Otherwise its top goes to the parent's bottom edge, placing it just below the visible area.
     */
    fun togglePlayButtonVisibility(show: Boolean, delay: Long) {
        lifecycleScope.launch {
            delay(delay)
            binding.buttonPlayInstant.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.topToBottom = if (show) ConstraintSet.UNSET else ConstraintSet.PARENT_ID
                params.bottomToBottom = if (show) ConstraintSet.PARENT_ID else ConstraintSet.UNSET
                it.layoutParams = params
            }
        }
    }

    fun toggleTimerVisibility(show: Boolean, delay: Long) {
        lifecycleScope.launch {
            delay(delay)

            binding.scrollView.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams

                // With show, the scroll view runs from below the timer text to the parent bottom.
                // Without it, the scroll view runs from the header down to the play button's top.
                params.topToBottom = if (show) binding.tvTimer.id else binding.header.id
                params.bottomToTop =
                    if (show) ConstraintSet.UNSET else binding.buttonPlayInstant.id
                params.bottomToBottom = if (show) ConstraintSet.PARENT_ID else ConstraintSet.UNSET

                // Reassigning layoutParams requests a new layout; mutating the object alone would
                // not.
                it.layoutParams = params
            }
        }
    }

    private fun handlePromoGameInfoResult(scratcherEventPackage: ScratcherEventPackage) {
        binding.tvTitle.setHtml(scratcherEventPackage.details.marketingBlurbHTML, false)
        val promoGameInfo = scratcherEventPackage.info
        val promoGameDetails = scratcherEventPackage.details

        val readyTime = promoGameInfo.readyBy

        // A null readyBy, or one at or before now, means the game is playable, so the timer is
        // hidden and the play button shown. Otherwise the reverse applies and a countdown starts.
        if (readyTime == null || readyTime <= ZonedDateTime.now()) {
            toggleTimerVisibility(
                show = false,
                delay = DEFAULT_ARG.toLong()
            )
            togglePlayButtonVisibility(
                show = true,
                delay = DEFAULT_ARG.toLong()
            )
        } else {
            toggleTimerVisibility(
                show = true,
                delay = DEFAULT_ARG.toLong()
            )
            togglePlayButtonVisibility(
                show = false,
                delay = DEFAULT_ARG.toLong()
            )
            // Milliseconds until readyBy; for example, 90 seconds ahead gives 90000.
            val timeToReady = ZonedDateTime.now().until(readyTime, ChronoUnit.MILLIS)

            val countDownTimer = ScratcherCountdownTimer(timeToReady, this)
            countDownTimer.start()
        }

        // Both listeners are set again on every result, replacing the previous ones with the
        // latest info and details.
        binding.buttonPlayInstant.setOnClickListener(
            PlayButtonClickListener(
                game = promoGameDetails,
                activity = this,
                info = promoGameInfo
            )
        )

        binding.header.setRightText(
            getString(R.string.terms_and_conditions),
            TermsAndConditionsClickListener(
                activity = this,
                details = promoGameDetails
            )
        )
    }
}
