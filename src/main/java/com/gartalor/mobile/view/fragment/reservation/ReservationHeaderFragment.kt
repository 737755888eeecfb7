/*
 * Displays a reservation header by copying LiveData from a view model shared with the parent
 * fragment (or the activity) into the header's text and image views. checkMultiLineText inspects
 * three text views for wrapping, either at once when they are already laid out or later through
 * one-shot layout listeners. All those checks share a single BooleanRef, so one call triggers
 * applyMultiLineLayout at most once. That method briefly hides the visible transition views and
 * the venue group, then restores them. applyClickableStyle underlines the reservation date only
 * while it has click listeners.
 */
package com.gartalor.mobile.view.fragment.reservation

import viewmodel.AccountViewModel
import android.animation.LayoutTransition
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentReservationVenueHeaderBinding
import dagger.hilt.android.AndroidEntryPoint
import com.gartalor.base.util.delegate.viewBinding
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import spans.underline
import viewmodel.ReservationHeaderViewModel

@AndroidEntryPoint(BaseFragment::class)
class ReservationHeaderFragment : Hilt_ReservationHeaderFragment(R.layout.fragment_reservation_venue_header) {
    companion object {
        /**
         * Only views currently at fromVisibility change; any other view keeps its state, so a
         * hide-then-restore pair leaves untouched views alone.
         */
        fun swapVisibility(fromVisibility: Int, toVisibility: Int, views: List<View>) {
            for (view in views) {
                if (view.visibility == fromVisibility) {
                    view.visibility = toVisibility
                }
            }
        }

        /**
         * Same conditional rule for a ConstraintLayout Group, whose visibility is applied to all
         * of its referenced views.
         */
        fun swapGroupVisibility(group: Group, fromVisibility: Int, toVisibility: Int) {
            if (group.visibility == fromVisibility) {
                group.visibility = toVisibility
            }
        }
    }

    @Inject lateinit var accountViewModel: AccountViewModel

    val binding by viewBinding(FragmentReservationVenueHeaderBinding::bind)

    /**
     * The owner is the parent fragment when there is one, otherwise the activity, so this header
     * reads the same view model instance as that owner.
     */
    val viewModel by viewModels<ReservationHeaderViewModel>(ownerProducer = { parentFragment ?: requireActivity() })

    /**
     * The list is rebuilt from binding on every access, so it is only usable while the view
     * exists.
     */
    val transitionViews: List<View> get() =
        with(binding) {
            listOf(tvDuration, tvTime, dividerBottom)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root must already have a LayoutTransition; CHANGING makes it animate size changes
        // caused by the visibility swaps below.
        binding.root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        with(viewModel) {
            // Each observer is tied to viewLifecycleOwner, so updates stop once the view is
            // destroyed.
            infoIcon.observe(viewLifecycleOwner) { binding.ivInfo.setImageResource(it) }
            title.observe(viewLifecycleOwner) { binding.tvMainTitle.text = it }
            summary.observe(viewLifecycleOwner) { binding.tvMainSummary.text = it }
            siteState.observe(viewLifecycleOwner) { binding.tvState.text = it }
            isInfoVisible.observe(viewLifecycleOwner) { binding.ivInfo.isVisible = it }
            siteName.observe(viewLifecycleOwner) { binding.tvLocationName.text = it }
            duration.observe(viewLifecycleOwner) { binding.tvDuration.text = it }
            reservationDate.observe(viewLifecycleOwner) { binding.tvReservationDate.text = it }
            isPlayersVisible.observe(viewLifecycleOwner) { binding.tvPlayers.isVisible = it }
        }
    }

    // Re-lays out the header once any of these texts wraps onto more than one line.
    fun checkMultiLineText() {
        with(binding) {
            // One flag is shared by the immediate checks and every listener created here, so
            // several wrapped texts still cause only one relayout.
            val hasAppliedLayout = Ref.BooleanRef()
            for (textView in listOf(tvPlayers, tvBay, tvReservationDate)) {
                // lineCount is only meaningful after a finished layout; otherwise the check is
                // deferred to a listener.
                if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested) {
                    if (!hasAppliedLayout.element && textView.lineCount > 1) {
                        hasAppliedLayout.element = true
                        applyMultiLineLayout()
                    }
                } else {
                    textView.addOnLayoutChangeListener(TextLayoutChangeListener(hasAppliedLayout, textView))
                }
            }
        }
    }

    inner class TextLayoutChangeListener(private val flag: Ref.BooleanRef, private val textView: TextView) : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // The listener removes itself first, so it reacts to a single layout change only.
            view.removeOnLayoutChangeListener(this)
            if (!flag.element && textView.lineCount > 1) {
                flag.element = true
                applyMultiLineLayout()
            }
        }
    }

    fun applyMultiLineLayout() {
        lifecycleScope.launch(Dispatchers.Main) {
            // hide the transition views briefly so the header lays out again.
            val shown = transitionViews.filter { it.isVisible }
            swapVisibility(View.VISIBLE, View.GONE, shown)
            swapGroupVisibility(binding.groupVenue, View.VISIBLE, View.GONE)

            // The pause lets the hidden state take effect before the views come back.
            delay(10)

            swapVisibility(View.GONE, View.VISIBLE, shown)
            swapGroupVisibility(binding.groupVenue, View.GONE, View.VISIBLE)
        }
    }

    fun applyClickableStyle() {
        with(binding.tvReservationDate) {
            // Without click listeners the existing text is reassigned unchanged; with them, the
            // span helper underlines it up to index 8.
            val reservationText = if (hasOnClickListeners()) SpannableStringBuilder(text).apply { underline(requireContext(), endIndex = 8) } else text
            text = reservationText
        }
    }
}
