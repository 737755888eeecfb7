/*
 * Shows a venue's pricing screen built from the SiteInfo passed in the launching intent under the
 * "SiteInfo" key. onCreate inflates the view binding, sets it as content, stores it and then calls
 * init, which fills every view in one pass. That pass covers the rates disclaimer, a horizontal
 * list of day entries with today's entry preselected, the one-time fee line, an optional locals
 * section, and the hero and promo discount blocks. The only shared state is the lazily read
 * SiteInfo and the binding.
 */
package com.gartalor.mobile.view.activity.venue

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.ui.activities.WhiteStatusBarActivity
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.ActivityVenuePricingBinding
import com.gartalor.mobile.view.adapter.venue.PricingDaysOfWeekAdapter
import jh.setHtml
import org.threeten.bp.ZonedDateTime
import kh.DayOfWeekUtils
import utils.SpanTextUtils
import java.util.Locale

class VenuePricingActivity : WhiteStatusBarActivity() {
    companion object {
        /**
         * Passed as the flags argument to SpanTextUtils.applyHighlight in init.
         */
        const val NO_FLAG = 0
    }

    /**
     * The extra is read and cast on first access, in init; a missing extra or one of another type
     * makes the cast throw.
     */
    private val siteInfo by lazy { intent.getSerializableExtra("SiteInfo") as SiteInfo }
    private lateinit var binding: ActivityVenuePricingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflatedBinding = ActivityVenuePricingBinding.inflate(layoutInflater)
        setContentView(inflatedBinding.root)
        // Assigned before init because init reads the lateinit binding throughout, and reading it
        // unassigned throws.
        binding = inflatedBinding
        init()
    }

    private fun init() {
        binding.ivBack.setOnClickListener(BackClickListener(this))

        binding.tvState.text = siteInfo.state
        binding.tvVenue.text = siteInfo.displayNameOrName()

        // Only these two site ids get the 8-player wording of the disclaimer strings.
        val is8players = listOf(7504, 251).contains(siteInfo.siteId)
        // Structure 1 selects the per-bay strings and 2 the per-game strings; a null pricing or
        // any other value leaves the disclaimer as the layout defines it.
        when(siteInfo.pricing?.pricingStructure) {
            // Awkward to still use constants ... enum?
            1 -> binding.tvRatesDisclaimer.setHtml(
                if (is8players) getString(R.string.price_per_bay_8_players)
                else getString(R.string.price_per_bay),
                false
            )
            2 -> binding.tvRatesDisclaimer.setHtml(
                if (is8players) getString(R.string.price_per_game_8_players)
                else getString(R.string.price_per_game),
                false
            )
        }


        binding.rvDaysOfWeek.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Days come only from the first guest type's first floor; a null or empty step yields
        // null, and the list then gets no adapter or selection.
        val days = siteInfo.pricing?.guestTypes?.firstOrNull()?.floors?.firstOrNull()?.days
        if (days != null) {
            val pricingDaysOfWeekAdapter = PricingDaysOfWeekAdapter(
                siteInfo, days, DaySelectedListener(this)
            )
            binding.rvDaysOfWeek.adapter = pricingDaysOfWeekAdapter

            // select day
            val showToday = days.firstOrNull {
                // Today is taken in the venue's zone, not the device's. If the device is still on
                // Friday while the venue is already on Saturday, the first entry whose days
                // contain Saturday's isoNumber is chosen.
                it.days.contains(
                    DayOfWeekUtils.toWeekDay(ZonedDateTime.now(siteInfo.zoneId).dayOfWeek).isoNumber
                )
            }
            // When no entry contains today, nothing is selected.
            showToday?.let { (binding.rvDaysOfWeek.adapter as PricingDaysOfWeekAdapter).selectDay(it) }
        }

        val oneTimeFee = getString(
            R.string.one_time_fee_pricing,
            siteInfo.membershipFeeLocalized?.formatPrice(false),
        )
        val oneTimeFeeForSpan = SpannableStringBuilder(oneTimeFee)
        SpanTextUtils.applyHighlight(
            oneTimeFeeForSpan,
            this,
            NO_FLAG,
            oneTimeFee.indexOf("fee")
        )
        binding.tvOneTimeFee.text = oneTimeFeeForSpan

        // NB: Every venue has a heroes discount
        binding.llHeroesDiscount.visibility = View.VISIBLE

        // Locals pricing if you have multiple guest types
        val guestTypes = siteInfo.pricing?.guestTypes
        // A null guest type list counts as zero, so the locals section appears only with two or
        // more guest types.
        if ((guestTypes?.size ?: 0) > 1) {
            binding.llLocals.visibility = View.VISIBLE
            binding.tvLocalsDiscountHeader.text = getString(R.string.venue_locals_header)
            binding.tvLocalsInfo.text = getString(R.string.venue_locals)

            val localsPricingText = getString(R.string.venue_locals)
            val localsTextForSpan = SpannableStringBuilder(localsPricingText)

            // Only the "View Details" part of the locals text becomes a clickable span, handled by
            // ViewDetailsClickListener.
            SpanTextUtils.applyClickableLink(
                localsTextForSpan,
                this,
                "View Details",
                localsPricingText,
                R.color.navy,
                R.color.aqua,
                ViewDetailsClickListener(this)
            )
            // This replaces the plain text set above. LinkMovementMethod is what lets the
            // clickable span receive taps.
            binding.tvLocalsInfo.apply {
                text = localsTextForSpan
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // NB: Every venue has a heroes discount
        when {
            (siteInfo.heroDiscountTitle != null && siteInfo.heroDiscountText != null) -> {
                // Site-supplied hero texts win only when both are present. Otherwise the country
                // code picks the built-in strings.
                binding.tvHeroDiscountTitle.text = siteInfo.heroDiscountTitle
                binding.tvHeroDiscountText.text = siteInfo.heroDiscountText
            }
            // US site ids 1 and 6 get their own text. Other countries leave the hero views
            // unfilled, although the container is still shown.
            siteInfo.safeCountryCode == Locale.US.country -> {
                binding.tvHeroDiscountTitle.text = getString(R.string.hero_discount_title_us)
                binding.tvHeroDiscountText.text = when (siteInfo.siteId) {
                    1 -> getString(R.string.hero_discount_text_alexandria)
                    6 -> getString(R.string.hero_discount_text_wooddale)
                    else -> getString(R.string.hero_discount_text_us)
                }
            }
            siteInfo.safeCountryCode == Locale.UK.country -> {
                binding.tvHeroDiscountTitle.text = getString(R.string.hero_discount_title_uk)
                binding.tvHeroDiscountText.text = getString(R.string.hero_discount_text_uk)
            }
            else -> {
                // Leaving these venues with no discount display
            }
        }

        // The promo block is shown only when both its title and text are present; otherwise its
        // visibility stays as the layout sets it.
        if (siteInfo.promoDiscountTitle != null && siteInfo.promoDiscountText != null) {
            binding.llPromo.visibility = View.VISIBLE
            binding.tvPromoDiscountTitle.text = siteInfo.promoDiscountTitle
            binding.tvPromoDiscountText.text = siteInfo.promoDiscountText
        }
    }
}
