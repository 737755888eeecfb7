/*
 * Fills the venue header with the site's name, state, hours status and the coming-soon and
 * walk-ins labels. Whenever the venue view model emits site info, the account view model is
 * refreshed and given that site's id. The caller passes a SiteInfo to bindSiteInfo, which builds
 * an hours form through the visit view model, or a normal-hours form if that returns null.
 * bindStatusMessage then writes the styled status text into the time view.
 */
package com.gartalor.mobile.view.fragment.venue

import account.AccountRepository
import viewmodel.AccountViewModel
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentVenueHeaderBinding
import com.gartalor.mobile.view.fragment.visit.cards.VenueHeaderVisitFragment
import com.gartalor.base.util.delegate.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import hours.HoursForm
import listener.SiteClickListener
import com.gartalor.base.data.model.venue.SiteInfo
import base.BaseFragment
import screen.HolidayHoursClickListener
import spans.setColor
import spans.setTypeface
import venue.VenueStateViewModel
import visit.HoursDisplayMode
import visit.VisitCardViewModel
import javax.inject.Inject

/**
 * This fragment shows common info for a venue
 * - site name
 * - site status
 */
@AndroidEntryPoint(BaseFragment::class)
class VenueHeaderFragment : Hilt_VenueHeaderFragment(R.layout.fragment_venue_header) {

    private val binding by viewBinding(FragmentVenueHeaderBinding::bind)

    lateinit var siteRepository: AccountRepository

    @Inject
    lateinit var accountViewModel: AccountViewModel

    /**
     * Set by each bindSiteInfo call whose site has hours; left unchanged when the hours are empty.
     */
    private var holidayHoursForm: HoursForm? = null

    private val visitViewModel: VisitCardViewModel by viewModels()

    private val venueViewModel: VenueStateViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is tied to the view lifecycle, so it fires for each emission only while the
        // view exists, and it refreshes before posting the site id.
        venueViewModel.siteInfo.observe(viewLifecycleOwner) { info ->
            accountViewModel.refresh()
            Log.i("TAG", "UserSiteId: VenueHeaderFragment: postUserSiteId: ${info.siteId}")
            accountViewModel.postUserSiteId(info.siteId)
        }
    }

    fun bindSiteInfo(siteInfo: SiteInfo) {
        binding.tvState.text = siteInfo.state
        binding.tvLocationName.text = siteInfo.displayNameOrName()

        // With no hours, the walk-ins label is hidden only for coming-soon sites; otherwise its
        // visibility is left as it was.
        if (siteInfo.hours.isEmpty()) {
            binding.tvTime.isVisible = false
            if (siteInfo.comingSoon) {
                binding.tvComingSoon.isVisible = true
                binding.tvWalkinsWelcome.isVisible = false
            } else {
                binding.tvComingSoon.isVisible = false
            }
        } else {
            binding.tvTime.isVisible = true
            binding.tvComingSoon.isVisible = false
            holidayHoursForm = visitViewModel.buildHoursForm(siteInfo)
            holidayHoursForm?.let { form ->
                bindStatusMessage(form, siteInfo)
                val theHolidayHours = form.holidayHours
                binding.tvTime.let { view ->
                    if (theHolidayHours != null) {
                        // A holiday schedule adds a star at the end of the time text and makes it
                        // open the holiday hours on click.
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star, 0)
                        view.setOnClickListener(HolidayHoursClickListener(theHolidayHours, this))
                    } else {
                        // Cleared explicitly because the same views are reused when a different
                        // site is bound.
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        view.setOnClickListener(null)
                    }
                }
            } ?: run {
                // Reached only when the visit view model builds no form; visit-card mode is used
                // here as well.
                if (siteInfo.hours.isNotEmpty()) {
                    bindStatusMessage(
                        HoursForm.buildNormalHoursForm(siteInfo, HoursDisplayMode.VISIT_CARD),
                        siteInfo
                    )
                }
            }

        }

        binding.viewVenueHeader.setOnClickListener(SiteClickListener(this, 1, siteInfo))
    }

    fun bindStatusMessage(form: HoursForm, siteInfo: SiteInfo) {
        // Returns without binding when the fragment has no context.
        val context = context ?: return
        // Without a message, the time text keeps whatever it showed before.
        if (!form.hasMessage) {
            return
        }

        val mode = HoursDisplayMode.VISIT_CARD
        val statusMessage = form.getFullMessage(context, mode)
        val color = form.textColor()
        val prefix = form.getPrefix(context, mode)

        // only bind welcome message for venues opened
        binding.tvWalkinsWelcome.isVisible = parentFragment is VenueHeaderVisitFragment && form.isOpen() && !siteInfo.comingSoon
        // For "Open until 9 PM", the index is 5, so characters 5 to 10 ("until") get the regular
        // font; the result is null when the word is absent.
        val textStart = statusMessage.indexOf("until", 0, ignoreCase = true).takeIf { it != -1 }

        binding.tvTime.text = SpannableStringBuilder(statusMessage).apply {
            // Only the first prefix.length characters take the form's color.
            setColor(context, color, 0, prefix.length)
            textStart?.let {
                setTypeface(context, R.font.regular, it, it + 5)
            }
        }
    }
}
