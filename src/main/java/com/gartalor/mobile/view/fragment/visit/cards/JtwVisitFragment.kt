/*
 * Shows the join-the-waitlist card on the Visits tab for the current visit's site. When the
 * parent's visit-and-site data emits a site, the fragment registers a wait-time observer and then
 * requests a wait time. Each successful result picks the button state, renders the status text and
 * schedules a refresh for when the venue's open state changes. A join tap either explains an
 * existing reservation or launches the join flow, whose returned result opens the status screen.
 */
package com.gartalor.mobile.view.fragment.visit.cards

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentJtwVisitBinding
import com.gartalor.mobile.view.activity.visit.jtw.JtwModuleActivity
import com.gartalor.mobile.view.activity.visit.jtw.JtwStatusActivity
import com.gartalor.mobile.viewModel.WaitTimeViewModel
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import dagger.hilt.android.AndroidEntryPoint
import dialog.MessageDialog
import dialog.OptionsDialog
import jh.setHtml
import javax.inject.Inject
import jtw.JtwResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resource.Resource
import rg.AppSettingsViewModel
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.util.delegate.viewBinding
import ng.WaitListStatusResult
import waittime.WaitTimeResult

@AndroidEntryPoint(Fragment::class)
class JtwVisitFragment : Hilt_JtwVisitFragment(R.layout.fragment_jtw_visit), OptionsDialog.Listener {

    @Inject
    lateinit var appSettingsViewModel: AppSettingsViewModel

    @Inject
    lateinit var analytics: AnalyticsTracker

    val binding by viewBinding(FragmentJtwVisitBinding::bind)
    /**
     * Scoped to the parent fragment (the Visits tab) so the visit and site data are shared with the
     * other cards.
     */
    private val visitsViewModel: VisitsViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Scoped to this fragment, unlike visitsViewModel, so wait-time results are not shared with
     * the other cards.
     */
    private val waitTimeViewModel: WaitTimeViewModel by viewModels()

    private var lastDisplayedState: Int = -1
    /**
     * Bound to the main looper so delayed refreshes run on the UI thread; it holds at most one
     * pending refresh.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending refresh so it cannot fire once the view and its binding are gone.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun showNotAvailable(siteInfo: SiteInfo) {
        MessageDialog.show(
            this,
            getString(R.string.jtw_is_not_available, siteInfo.displayNameOrName())
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is registered before the request on the next line, so the result of that
        // request reaches an observer bound to this siteInfo. A null siteInfo skips both.
        visitsViewModel.visitAndSite.observe(viewLifecycleOwner) { (_, siteInfo) ->
            observeWaitTime(siteInfo ?: return@observe)
            waitTimeViewModel.getEstimatedWaitTime(waitTimeViewModel.reservationWaitTimeRequest)
        }
    }

    private fun observeWaitTime(
        siteInfo: SiteInfo
    ) {
        // The observer is replaced each time visitAndSite emits, so it keeps the latest site info.
        waitTimeViewModel.waitTimeResults.removeObservers(viewLifecycleOwner)
        waitTimeViewModel.waitTimeResults.observe(
            viewLifecycleOwner
        ) { resource ->
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    // Data is asserted non-null on SUCCESS; a success without data throws here.
                    val waitTime = resource.data!!
                    val hasExistingReservation = waitTime.existingReservationToday

                    binding.vfButtons.isVisible = true
                    // Child 1 is shown only when wait times are enabled, the site is not coming
                    // soon, it is open for JTW, joining is allowed and there is no reservation
                    // today; otherwise child 0. For example, an eligible site with
                    // existingReservationToday true still shows child 0.
                    binding.vfButtons.displayedChild = if ((!siteInfo.waitTimesDisabled && !siteInfo.isSiteComingSoon && siteInfo.isOpenForJtw && waitTime.canJoinWaitList).not() || hasExistingReservation) 0 else 1

                    binding.flWaitTime.isVisible = canShowJoinButton(siteInfo, waitTime)
                    // The delay is in whole minutes, rounded down, so one minute is added before
                    // converting to milliseconds; for example, 30 minutes posts after 1,860,000 ms.
                    // A value of zero or less schedules nothing.
                    val minutesUntilVenueOpen = siteInfo.minutesUntilVenueOpenStateChangesTodayForJtw()
                    // Cancels the previously scheduled refresh so repeated results never stack
                    // several pending requests.
                    mainHandler.removeCallbacksAndMessages(null)
                    if (minutesUntilVenueOpen > 0) {
                        // re-render once the venue's JTW open state changes
                        mainHandler.postDelayed({
                            // A fresh wait time re-renders this card through the observer above.
                            waitTimeViewModel.getEstimatedWaitTime(waitTimeViewModel.reservationWaitTimeRequest)
                        }, (minutesUntilVenueOpen + 1) * 60 * 1000)
                    }
                    renderWaitStatus(siteInfo, waitTime)
                }

                // Only the buttons are hidden; the title and message keep their last content.
                // Other statuses leave the card unchanged.
                Resource.Status.ERROR -> {
                    binding.vfButtons.isVisible = false
                }

                else -> {}
            }
        }
    }

    private fun renderWaitStatus(siteInfo: SiteInfo, waitTime: WaitTimeResult?) {
        with(binding) {

            // Any "**" is stripped from the title before it is rendered; a null title hides the
            // title view.
            waitTime?.waitlistStatusTitleHTML?.let {
                binding.tvJtwTitle.isVisible = true
                tvJtwTitle.setHtml(
                    it.replace("**", ""), false
                )
            } ?: run {
                binding.tvJtwTitle.isVisible = false
            }
            tvJtwMessage.setHtml(waitTime?.waitlistStatusHTML, false)
            flWaitTime.isVisible = canShowJoinButton(siteInfo, waitTime)

            // Listeners are replaced on every render, so they capture the latest siteInfo and
            // waitTime. The non-null assertion holds because the only caller passes the SUCCESS
            // data.
            buttonJoinWaitlist.setOnClickListener {
                onJoinWaitlist(siteInfo, waitTime!!)
            }
            buttonJoinWaitlistDisabled.setOnClickListener {
                showNotAvailable(siteInfo)
            }
        }
    }

    private fun onJoinWaitlist(siteInfo: SiteInfo, waitTime: WaitTimeResult) {
        // Checked again at tap time, so a user with a reservation today is told so and the blocked
        // attempt is tracked instead of opening the join flow.
        if (waitTime.existingReservationToday) {
            MessageDialog.show(
                this,
                getString(R.string.jtw_already_has_reservation_message)
            )
            analytics.trackJoinWaitlistBlocked(siteInfo, waitTime, "ExistingReservation")
        } else {
            // load join waitlist activity
            val intent = Intent(
                context,
                JtwModuleActivity::class.java
            )
                .putExtra("SiteInfo", siteInfo as Parcelable)
                .putExtra("get_waittime_result", waitTime)
            jtwLauncher.launch(intent)
        }
    }

    /**
     * Registered as a property initializer, which runs during construction, as the Activity Result
     * API requires registration before the fragment is created.
     */
    private val jtwLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        lifecycleScope.launch {
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the
            // fragment is destroyed during this pause and nothing is started.
            delay(200L)

            // A result with no JtwResult (a cancel with no data) opens nothing.
            val joinWaitlistRes =
                result.data?.getParcelableExtra<JtwResult>(
                    "JTW_RESULT"
                ) ?: return@launch

            // A result without joinWaitlistResult still opens the status screen, with both status
            // extras null.
            val waitListStatusResult = joinWaitlistRes.joinWaitlistResult?.let {
                WaitListStatusResult(it)
            }

            val intent = Intent(
                requireContext(), JtwStatusActivity::class.java
            ).putExtra(
                "fromMain", true
            ).putExtra(
                "GetWaitListStatusResult",
                waitListStatusResult
            ).putExtra(
                "JOIN_WAITLIST_RESULT",
                joinWaitlistRes.joinWaitlistResult
            )
            startActivity(intent)
        }
    }

    override fun onOptionSelected(optionCode: Int) {
        // nothing to do
    }

    override fun onOptionCleared(optionCode: Int) {
        // nothing to do
    }

    companion object {
        /**
         * In the companion, so the rule can be evaluated without a fragment instance. A missing
         * wait time counts as 1000 minutes and so fails the limit; 15 minutes passes and 16 fails.
         * A null waitTime always returns false because canJoinWaitList must be true.
         */
        fun canShowJoinButton(siteInfo: SiteInfo, waitTime: WaitTimeResult?): Boolean {
            val waitTimeMinutes = waitTime?.waitTime?.waitTimeMinutes ?: 1000
            return !siteInfo.waitTimesDisabled && !siteInfo.isSiteComingSoon && siteInfo.isOpenForJtw && waitTimeMinutes <= 15 && waitTime?.canJoinWaitList == true
        }
    }
}
