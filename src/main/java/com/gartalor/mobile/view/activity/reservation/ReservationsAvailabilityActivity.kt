/*
 * Hosts the screen where a user picks a reservation time for a site and date, embedding an
 * AvailabilityFragment above a reserve button. onCreate reads the player count, date, preselected
 * time and site from the intent, adds the fragment, and either uses the passed site or loads the
 * account's home site. Once a site is known, observeReservationGroups chooses the reservation
 * string for the venue, date and group size and loads reservation dates, while loadAvailability
 * refreshes quick reservations. A chosen time arrives through the static onTimeSelected, which
 * arms the reserve button to query the waitlist. Waitlist view model observers then finish the
 * screen with RESULT_OK, load the site or run cleanup.
 */
package com.gartalor.mobile.view.activity.reservation

import android.animation.LayoutTransition
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat

import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

import analytics.AnalyticsTracker

import el.AvailabilityFragment
import el.WaitlistViewModel

import fh.ConfirmationDialog

import javax.inject.Inject

import android.text.style.TypefaceSpan

import kh.DefaultInsets
import insets.InsetsListener
import resource.Resource.Status
import kh.HeaderInsetsHandler
import kh.WindowUtils

import availability.AvailabilityTime
import pf.ReservationStringsGroup
import pf.ReservationType
import pf.TimeFormatter

import pl.ReservationCleanup

import datetime.TimeOfDay

import com.gartalor.base.data.model.venue.SiteInfo

import mm.ReservationViewModel

import viewmodel.AccountViewModel
import wg.ExperimentViewModel
import account.AccountRepository

import com.gartalor.mobile.databinding.ActivityReservationsAvailabilityBinding

import zl.AvailabilityViewModel

import org.threeten.bp.LocalDate

import com.gartalor.mobile.R

@AndroidEntryPoint(BaseActivity::class)
class ReservationsAvailabilityActivity : Hilt_ReservationsAvailabilityActivity() {
    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var accountViewModel: AccountViewModel

    @Inject
    lateinit var experimentViewModel: ExperimentViewModel
    @Inject
    lateinit var reservationViewModel: ReservationViewModel
    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Stays null until it is taken from the intent or loaded by loadSite or siteResult; later
     * paths dereference it with !! and so need one of these to have run.
     */
    var siteInfo: SiteInfo? = null

    /**
     * Assigned only when reservation strings load successfully; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mReservationStringsGroups: List<ReservationStringsGroup>
    var venueGroup: ReservationStringsGroup? = null

    lateinit var binding: ActivityReservationsAvailabilityBinding

    lateinit var mSelectedDate: LocalDate
    val availabilityViewModel by viewModels<WaitlistViewModel>()
    val selectionViewModel: AvailabilityViewModel by viewModels()

    /**
     * Falls back to -1 when the extra is missing, which groupTypeCount maps to group type 3.
     */
    val players: Int by lazy {
        intent.getIntExtra("players", -1)
    }

    /**
     * Maps the player count to a group type, for example 4 players give 1, 8 give 2, and 13 or the
     * missing-extra value -1 give 3; observeReservationGroups uses it to pick a ReservationType
     * and passes it to loadReservationDates.
     */
    val groupTypeCount: Int by lazy {
        when (players) {
            in 1..6 -> 1
            in 7..12 -> 2
            else -> 3
        }
    }

    val userLoggedIn: Boolean by lazy {
        intent.getBooleanExtra("userLoggedIn", false)
    }

    /**
     * Registered as a field initializer so it exists before the activity starts. The poll screen's
     * data is forwarded only on RESULT_OK, but this screen finishes either way.
     */
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) setResult(RESULT_OK, result.data)
            finish()
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityReservationsAvailabilityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (binding.root.layoutTransition).enableTransitionType(LayoutTransition.CHANGING)

        // Use the window insets already known, otherwise wait until they are dispatched
        val insetsHelper = HeaderInsetsHandler(binding.ivBack, binding.root)
        // A negative inset means it has not been recorded yet, so all three must be non-negative
        // before they are applied directly; otherwise a listener applies them when dispatched.
        val insetTop = DefaultInsets.topInset
        if (insetTop >= 0 && DefaultInsets.bottomInset >= 0 && DefaultInsets.sideInset >= 0) {
            insetsHelper.applyInsets(insetTop, DefaultInsets.bottomInset, DefaultInsets.sideInset)
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener(binding.root, insetsHelper))
        }
        // The field must be set before updateCurrentSelection and the observers below run, because
        // they read this.binding rather than the local value.
        this.binding = binding

        val today = LocalDate.now()
        val selectedTime =
            intent.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME) as AvailabilityTime?
        var time = intent.getSerializableExtra("time") as TimeOfDay?
        if (selectedTime != null && (selectedTime.date.toLocalDate().year == today.year
                    && selectedTime.date.toLocalDate().dayOfYear == today.dayOfYear)
        ) {
            time = null
        }

        // The preselected time's date takes priority over the "selectedDate" extra.
        mSelectedDate = selectedTime?.date?.toLocalDate() ?: intent.getSerializableExtra(
            "selectedDate"
        ) as LocalDate
        siteInfo = intent.getSerializableExtra("SiteInfo") as SiteInfo?
        siteInfo?.let { updateCurrentSelection(selectedTime, it) }

        val availabilityFragment = AvailabilityFragment().apply {
            arguments = bundleOf(
                "SiteInfo" to siteInfo,
                "date" to mSelectedDate,
                "players" to players,
            ).also {
                // Optional values are added only when present, so the fragment sees missing keys
                // rather than null entries.
                if (selectedTime != null) it.putSerializable(
                    AvailabilityTime.AVAILABILITY_TIME,
                    selectedTime
                )
                if (time != null) it.putSerializable("time", time)
            }
        }

        // commitNow attaches the fragment synchronously instead of queuing the transaction.
        supportFragmentManager.beginTransaction().apply {
            add(binding.flContent.id, availabilityFragment)
        }.commitNow()

        // The reserve button stays disabled until reservationDates emits a non-null value.
        reservationViewModel.reservationDates.observe(this, { content_ ->
            binding.cardButtonReserve.apply {
                isEnabled = content_ != null
            }
        })

        WindowUtils.setup(window)

        if (siteInfo == null) {
            // Without a site in the intent, a positive home site id is loaded directly; otherwise
            // a dialog offers either finishing or calling loadSite with the home site id.
            if (accountViewModel.homeSiteId() > 0) {
                loadSite(accountViewModel.homeSiteId())
            } else {
                ConfirmationDialog.show(
                    supportFragmentManager,
                    getString(R.string.request_visit_location_title),
                    getString(R.string.error_reservations_no_site_id),
                    getString(R.string.cancel),
                    getString(R.string.ok),
                    { finish() },
                    { loadSite(accountViewModel.homeSiteId()) }
                )
            }
        } else {
            // Same two calls that siteResult and loadSite make once a site arrives.
            observeReservationGroups()
            loadAvailability(mSelectedDate, siteInfo!!)
        }

        with(availabilityViewModel) {
            // After a successful decline, logged-in users go through ReservationCleanup while
            // others simply close the screen.
            declineResult.observe(this@ReservationsAvailabilityActivity, { result_ ->
                if (result_.status == Status.SUCCESS) {
                    analytics.logEvent(analytics.createEventBundle("Declined"), "WaitlistConditionsAlert ")

                    if (userLoggedIn) {
                        ReservationCleanup.start(this@ReservationsAvailabilityActivity)
                    } else {
                        finish()
                    }

                }
            })

            siteResult.observe(this@ReservationsAvailabilityActivity, { result_ ->
                if (result_.status == Status.SUCCESS) {
                    siteInfo = result_.data

                    observeReservationGroups()
                    loadAvailability(mSelectedDate, siteInfo!!)
                }

            })

            // A successful waitlist query returns RESULT_OK without data and closes the screen.
            waitlistResult.observe(this@ReservationsAvailabilityActivity, { result_ ->
                if (result_.status == Status.SUCCESS) {
                    setResult(RESULT_OK)
                    finish()
                }

            })

            isLoading.observe(this@ReservationsAvailabilityActivity, { isLoading_ ->
                showLoading(isLoading_)
            })
        }
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }

        // Without a site in the intent updateCurrentSelection has not run, so the placeholder
        // "--" shows until a time is chosen.
        if (siteInfo == null) binding.tvCurrentSelection.text =
            getString(R.string.res_availability_current_selection, "--")

        // Logged-in platinum members always get the pick-a-time notice. Because
        // shouldShowBookingPrompt also requires platinum, the two-bays prompt can only appear for
        // platinum users who are not logged in.
        if (userLoggedIn && accountViewModel.isPlatinumMember()) {
            ConfirmationDialog.showSimple(
                supportFragmentManager,
                getString(R.string.platinum_member),
                getString(R.string.platinum_member_pick_reservation_time),
                null,
                getString(R.string.ok),
            )
        } else if (shouldShowBookingPrompt()) {
            showPlatinumTwoBaysDialog()
        }
    }

    /**
     * While loading, the overlay blocks cover the content and dates and the button flipper shows
     * child 1; otherwise they are removed and child 0 returns.
     */
    fun showLoading(loading: Boolean) {
        if (loading) {
            binding.flContentBlock.visibility = View.VISIBLE
            binding.rvDatesBlock.visibility = View.VISIBLE
            binding.vfButtonReserve.displayedChild = 1
        } else {
            binding.flContentBlock.visibility = View.GONE
            binding.rvDatesBlock.visibility = View.GONE
            binding.vfButtonReserve.displayedChild = 0
        }
    }

    /**
     * The group index is (players - 1) / 6 + 1 using experimentState.players, e.g. 8 players give
     * 7 / 6 + 1 = 2. True only for platinum members in group 2 whose prompt has not yet been
     * shown.
     */
    fun shouldShowBookingPrompt(): Boolean {
        return accountViewModel.isPlatinumMember() && when ((reservationViewModel.experimentState.players - 1) / 6 + 1) {
            2 -> !reservationViewModel.experimentState.twoBaysPromptShown
            else -> false
        }
    }

    fun showPlatinumTwoBaysDialog() {
        // Setting the flag first makes later shouldShowBookingPrompt calls return false.
        reservationViewModel.experimentState.twoBaysPromptShown = true
        ConfirmationDialog.showSimple(
            supportFragmentManager,
            getString(R.string.platinum_member),
            getString(R.string.platinum_member_reservation_time_two_bays),
            null,
            getString(R.string.ok),
        )
    }

    fun observeReservationGroups() {
        // The loading view appears until the first emission and is hidden after every emission,
        // successful or not.
        binding.progressLayout.loadingView.visibility = View.VISIBLE
        reservationViewModel.getReservationStrings().observe(this) { holder_ ->
            if (holder_!!.status == Status.SUCCESS) {
                mReservationStringsGroups = holder_.data!!.groups
                // Picks the first group whose venues list the site id; -1 is used when there is no
                // site.
                venueGroup =
                    mReservationStringsGroups.firstOrNull { it.venues.contains(siteInfo?.siteId ?: -1) }
                // The first string for the selected date whose type matches groupTypeCount; null
                // when there is no venue group or no match.
                val content = venueGroup?.reservationStringsForDate(mSelectedDate)?.find {
                    when (groupTypeCount) {
                        1 -> it.reservationType == ReservationType.OneBay
                        2 -> it.reservationType == ReservationType.TwoBay
                        else -> it.reservationType == ReservationType.LargeGroup
                    }
                }

                reservationViewModel.experimentState.reservationString = content

                // Falls back to 14 days when no string matched the venue, date and group type or
                // the matched one has no limit.
                val maxDaysOut = reservationViewModel.experimentState.reservationString?.maxDaysOut ?: 14
                // Needs siteInfo to be set, or the !! throws.
                reservationViewModel.loadReservationDates(siteInfo!!.siteId, groupTypeCount, maxDaysOut)
                binding.vfDates.displayedChild = 0
            }
            binding.progressLayout.loadingView.visibility = View.GONE
        }
    }

    /**
     * Fills the selection label; without a time it shows the "--" placeholder.
     */
    fun updateCurrentSelection(selectedTime: AvailabilityTime?, siteInfo: SiteInfo) {
        binding.tvCurrentSelection.apply {
            if (selectedTime != null) {
                val buttonTitle =
                    TimeFormatter.getTimeDescription(accountViewModel.isPlatinumMember(), selectedTime, siteInfo)
                selectionViewModel.refreshQuickReservations(
                    players, siteInfo, selectedTime.date.toLocalDate()
                )

                var duration = ""


                // Non-platinum users see the duration divided by 60 as an hours suffix, but only
                // when TimeFormatter.showDuration allows it for this time and site.
                if (!accountViewModel.isPlatinumMember() && TimeFormatter.showDuration(
                        selectedTime, siteInfo
                    )
                ) {
                    duration = selectedTime.duration.div(60).toString().let { hrs ->
                        " ($hrs Hrs)"
                    }
                }

                val textSpanned = getString(
                    R.string.res_availability_current_selection, buttonTitle + duration
                )

                // Only the title is bolded, not the duration suffix, so its offsets are found
                // inside the formatted string. SPAN_EXCLUSIVE_INCLUSIVE extends the span over text
                // inserted at its end.
                val start = textSpanned.indexOf(buttonTitle)
                val end = start + buttonTitle.length
                val builder = SpannableStringBuilder(textSpanned)
                builder.setSpan(
                    TypefaceSpan(
                        ResourcesCompat.getFont(this@ReservationsAvailabilityActivity, R.font.bold)!!
                    ),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                text = builder
            } else {
                text = getString(R.string.res_availability_current_selection, "--")

            }

        }
    }

    fun loadSite(siteId: Int) {
        // The site is used only on success with non-null data, and then the same two loads run as
        // in onCreate.
        accountRepository.loadSite(siteId).observe(this, { result_ ->
            if (result_!!.status == Status.SUCCESS) {
                siteInfo = result_.data

                if (siteInfo != null) {
                    observeReservationGroups()
                    loadAvailability(mSelectedDate, siteInfo!!)
                }
            }

        })
    }

    /**
     * Uses experimentState.players rather than the intent's player count.
     */
    fun loadAvailability(date: LocalDate, site: SiteInfo) {
        selectionViewModel.refreshQuickReservations(
            reservationViewModel.experimentState.players, site, date
        )
    }

    override fun onBackPressed() {
        // The poll prompt appears at most once while pollPromptShown stays true, and only when a
        // poll can be created. Its dismiss path then falls back to the same cleanup-or-back
        // behaviour as the branches below.
        if (!accountViewModel.experimentState.pollPromptShown && accountViewModel.canCreatePoll()) {
            accountViewModel.experimentState.pollPromptShown = true
            ConfirmationDialog.show(
                supportFragmentManager,
                getString(R.string.create_poll_prompt_title),
                getString(R.string.create_poll_prompt_text),
                getString(R.string.maybe_later),
                getString(R.string.create_a_poll_header),
                {
                    analytics.logEvent(analytics.createEventBundle("Declined"), "WaitlistConditionsAlert ")

                    if (userLoggedIn) {
                        ReservationCleanup.start(this)
                    } else {
                        super.onBackPressed()
                    }
                },
                {
                    // The launcher's callback finishes this screen when the poll activity returns.
                    activityLauncher.launch(
                        Intent(this, BookingCreatePollActivity::class.java)
                    )
                }
            )
            // Logged when the prompt is shown, independent of which button is later pressed.
            analytics.logEvent(analytics.createEventBundle("Viewed"), "WaitlistConditionsAlert ")

        } else if (userLoggedIn) {
            ReservationCleanup.start(this@ReservationsAvailabilityActivity)
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        /**
         * Each call replaces the reserve button's listener, so the button always queries the
         * waitlist for the latest time. A null time leaves a listener that does nothing and a "--"
         * label. Requires activity.siteInfo to be set.
         */
        @JvmStatic
        fun onTimeSelected(activity: ReservationsAvailabilityActivity, time: AvailabilityTime?) {
            activity.binding.cardButtonReserve.setOnClickListener {
                if (time != null) {
                    val site = activity.siteInfo!!
                    activity.availabilityViewModel.queryWaitlist(
                        site.timeZoneId,
                        site.siteId,
                        activity.mSelectedDate,
                        time.type,
                        activity.players,
                    )
                }
            }

            activity.updateCurrentSelection(time, activity.siteInfo!!)

            if (time != null) {
                activity.analytics.logEvent(
                    activity.analytics.reservationTimeParams(
                        "Clicked",
                        time,
                        activity.siteInfo,
                        activity.players,
                    ),
                    "ReservationTime"
                )
            }
        }

    }
}
