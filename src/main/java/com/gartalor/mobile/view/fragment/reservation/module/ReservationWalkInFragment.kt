/*
 * Shows a walk-in reservation card driven by two LiveData streams from ReservationWalkInViewModel:
 * the welcome state picks the flipper child, and the walk-in form fills in the slot's start, end
 * and preferred times. The card stays hidden until the first form arrives, and onResume asks the
 * view model to refresh so new forms keep arriving. The chevron switches between a collapsed and
 * an expanded layout through updateLayout, and the end-time view's visibility records which layout
 * is current. Taps on the title, the pricing link and the welcome button open a confirmation
 * dialog through showWalkInAlert, and several taps send analytics events.
 */
package com.gartalor.mobile.view.fragment.reservation.module

import analytics.AnalyticsTracker
import android.animation.LayoutTransition
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentReservationWalkInBinding
import com.gartalor.mobile.viewModel.reservation.ReservationWalkInViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.gartalor.base.util.delegate.viewBinding
import fh.ConfirmationDialog
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import model.TimeSlot
import com.gartalor.base.data.model.venue.SiteInfo
import org.threeten.bp.temporal.ChronoUnit
import tracking.TrackingContext
import base.BaseFragment
import kh.dpToPx
import util.TimeFormatUtils
import util.ViewExtensions
import util.applyResendStyle

@AndroidEntryPoint(BaseFragment::class)
class ReservationWalkInFragment : Hilt_ReservationWalkInFragment(R.layout.fragment_reservation_walk_in) {

    private val binding by viewBinding(FragmentReservationWalkInBinding::bind)
    private val viewModel by viewModels<ReservationWalkInViewModel>()
    @Inject lateinit var analytics: AnalyticsTracker
    
    /**
     * Resolved on first use because requireContext only works once the fragment is attached. The
     * 8dp value is the flipper's bottom margin when expanded, and the 16dp value below is used by
     * both anchored views when collapsed.
     */
    private val defaultBottomMargin by lazy { dpToPx(requireContext(), 8) }
    private val collapsedBottomMargin by lazy { dpToPx(requireContext(), 16) }
    private val aquaColor by lazy { requireContext().run { ResourcesCompat.getColor(resources, R.color.aqua, theme) } }
    private val navyColor by lazy { requireContext().run { ResourcesCompat.getColor(resources, R.color.navy, theme) } }
    private val chevronExpandedRotation = 180f
    /**
     * Guards the one-time use of the form's expanded flag. It lives on the fragment and can
     * outlive a view, so onViewCreated resets it for each new view.
     */
    private val hasAnimated = AtomicBoolean(false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen can emit a fresh walk-in state into
        // the observer set up in onViewCreated.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Animate layout changes when views are shown again
        binding.root.layoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING)

        // Stays hidden until the first walk-in state makes it visible, so the card never appears
        // before it has content.
        binding.root.visibility = View.GONE
        hasAnimated.set(false)
        ViewExtensions.expandTouchArea(binding.ivChevron, 50)
        binding.tvViewHoursPricing.text = SpannableStringBuilder(getString(R.string.get_walkin_pricing_and_info)).apply {
            applyResendStyle(requireContext(), 0, 12)
        }

        // The enum ordinal is used directly as the child index, so the order of the state's
        // constants must match the order of the flipper's children.
        viewModel.welcomeUiState.observe(viewLifecycleOwner) { state ->
           binding.viewFlipper.displayedChild = state.ordinal
        }

        viewModel.walkInUiState.observe(viewLifecycleOwner) { form ->
           binding.root.visibility = View.VISIBLE
           form.timeSlot?.let { reservation ->
               val userTime = form.preferredTime
               // Within the slot bounds, both inclusive; a null preferred time
               // always counts as out of range.
               val userTimeIsInRange = userTime != null && !userTime.isBefore(reservation.startTime) && !userTime.isAfter(reservation.endTime)
               val startTimeValue = TimeFormatUtils.format(reservation.startTime)
               val endTimeValue = TimeFormatUtils.format(reservation.endTime)
               binding.run {
                   val userTimeValue = userTime?.let { TimeFormatUtils.format(it) } ?: ""
                   tvStartWalkinTime.text = startTimeValue
                   tvEndWalkinTime.text = endTimeValue
                   tvPreferredTime.text = userTimeValue

                   // Start/End times are selected when they match the preferred time
                   tvStartWalkinTime.isSelected = userTime == reservation.startTime
                   // Example: with a 10:00 to 12:00 slot and a preferred time of 12:00, the end
                   // label is selected only if the form does not exclude the end time. The
                   // preferred time still counts as in range because the bounds are inclusive.
                   tvEndWalkinTime.isSelected = userTime == reservation.endTime && !form.isEndTimeExcluded

                   if (userTimeIsInRange) {
                       tvPreferredTime.setTextColor(aquaColor)
                       tvPreferredTime.backgroundTintList = ColorStateList.valueOf(navyColor)
                   } else {
                       // A background of 0 is fully transparent, so the out-of-range preferred
                       // time gets no highlight.
                       tvPreferredTime.setTextColor(navyColor)
                       tvPreferredTime.backgroundTintList = ColorStateList.valueOf(0)
                   }
               }
           }
           // Only the first walk-in state of a view applies the form's expanded flag to the layout,
           // so later refreshes from onResume do not undo a collapse or expand the user made with
           // the chevron.
           if (hasAnimated.compareAndSet(false, true)) {
               // Passes the inverse of isExpanded because updateLayout takes a collapse flag.
               updateLayout(!form.isExpanded)
           }
           // The chevron sits at 180 degrees while the end time is visible and at 0 otherwise.
           // This runs on every state, so it lines up again after the one-time layout step.
           var chevronRotation = if (isPricingVisible()) chevronExpandedRotation else 0f
           binding.ivChevron.animate().rotation(chevronRotation)
           // Listeners are replaced on each emission, so each one captures the latest form.
           binding.ivChevron.setOnClickListener {
               chevronRotation = if (isPricingVisible()) 0f else chevronExpandedRotation
               binding.ivChevron.animate().rotation(chevronRotation)
               // Visibility is read before updateLayout runs, so a visible section gives collapse
               // = true and is hidden, while a hidden one is shown. The InfoAlert event is sent
               // only in the first case.
               val isExpanded = isPricingVisible()
               updateLayout(isExpanded)
               if (isExpanded) {
                   analytics.trackAlert("InfoAlert", form.site, form.trackingContext)
               }
           }
           binding.tvViewHoursPricing.setOnClickListener {
               showWalkInAlert(true, form.timeSlot, form.site, form.trackingContext)
           }
           binding.ivWalkInTitle.setOnClickListener {
               showWalkInAlert(true, form.timeSlot, form.site, form.trackingContext)
           }
           binding.buttonJoinTheWaitList.setOnClickListener {
               analytics.trackJoinWaitList(form.site, form.trackingContext)
           }
           binding.buttonWalkInsWelcome.setOnClickListener {
               showWalkInAlert(false, form.timeSlot, form.site, form.trackingContext)
           }
        }
    }

    private fun showWalkInAlert(showInfo: Boolean, reservation: TimeSlot?, site: SiteInfo, trackingContext: TrackingContext) {
        // Counts whole hours between start and end, truncated by ChronoUnit.HOURS: 10:00 to 12:30
        // gives 2. A missing slot falls back to 2 hours.
        val duration = reservation?.startTime?.until(reservation.endTime, ChronoUnit.HOURS) ?: 2L
        // Only a count of exactly one hour uses the singular string. Any other count, including 0,
        // goes through the parameterised string.
        val durationString = if (duration.toInt() == 1) getString(R.string.one_hour) else getString(R.string.param_hours, duration)
        ConfirmationDialog.showSimple(
            childFragmentManager,
            getString(R.string.walk_in_amp_pay_as_you_play),
            getString(R.string.walk_in_info_message, durationString),
            positiveText = getString(R.string.ok)
        )
        // The dialog is shown first, and showInfo then picks the event: the title and pricing link
        // send InfoAlert, and the welcome button sends WalkInsWelcomeAlert.
        if (showInfo) {
            analytics.trackAlert("InfoAlert", site, trackingContext)
        } else {
            analytics.trackAlert("WalkInsWelcomeAlert", site, trackingContext)
        }
    }

    /**
     * The end-time view stands for the whole details section, since updateLayout shows and hides
     * it together with the others.
     */
    private fun isPricingVisible() = binding.tvEndWalkinTime.visibility == View.VISIBLE

    // Hides or shows the walk-in time details and re-anchors the flipper and start time
    private fun updateLayout(collapse: Boolean) {
        with(binding) {
            // Goes on only when the requested state differs from the current one. Any other
            // visibility, such as INVISIBLE, also returns early, so repeated calls change nothing.
            if (!(collapse && tvEndWalkinTime.visibility == View.VISIBLE
                || !collapse && tvEndWalkinTime.visibility == View.GONE)) {
                return
            }
            if (collapse) {
                // Each anchor change sets one bottom constraint and unsets the other, so a view is
                // never pinned to two targets at once. When collapsed, the flipper and the start
                // time both sit 16dp above the bottom of the white background.
                viewFlipper.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = collapsedBottomMargin
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = viewBgWhite.id
                }
                tvViewHoursPricing.visibility = View.GONE
                tvPreferredTime.visibility = View.GONE
                tvEndWalkinTime.visibility = View.GONE
                timeDottedLine.visibility = View.GONE
                tvStartWalkinTime.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = collapsedBottomMargin
                    bottomToBottom = viewBgWhite.id
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                }
            } else {
                tvViewHoursPricing.visibility = View.VISIBLE
                tvPreferredTime.visibility = View.VISIBLE
                tvEndWalkinTime.visibility = View.VISIBLE
                timeDottedLine.visibility = View.VISIBLE
                // When expanded, the start time stacks directly above the end time, and the
                // flipper sits 8dp above the pricing link.
                tvStartWalkinTime.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = 0
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    bottomToTop = tvEndWalkinTime.id
                }
                viewFlipper.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = defaultBottomMargin
                    bottomToTop = tvViewHoursPricing.id
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }
            }
        }
    }
}
