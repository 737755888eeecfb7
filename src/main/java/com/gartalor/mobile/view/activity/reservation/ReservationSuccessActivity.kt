/*
 * Shows the booking-confirmation screen after a reservation, in one of three variants: plain,
 * bundle redemption or bundle purchase offer. The variant is picked from the launching intent's
 * extras and chosen as a view flipper child, then tinted and worded from that bundle type's
 * resources. onCreate also runs staggered fade-ins, builds the receipt and "Confirmed" text spans,
 * and passes the players, time and site to the view models before refreshing the account. Back
 * presses and the header action both go to the home screen.
 */
package com.gartalor.mobile.view.activity.reservation

import analytics.AnalyticsTracker
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ScrollView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import availability.AvailabilityTime
import base.BaseActivity
import base.BundleObserver
import base.VenueObserver
import bundle.BundlePurchaseOffer
import bundle.BundleResources
import bundle.BundleType
import bundle.RedeemBundle
import com.squareup.picasso.Picasso
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.ActivityReservationSuccessBinding
import dagger.hilt.android.AndroidEntryPoint
import date.CalendarDate
import insets.InsetsListener
import navigation.Navigator
import promotion.BundlePromotion
import reservation.ReservationSuccessViewModel
import com.gartalor.base.data.model.venue.SiteInfo
import spans.FontSpan
import kh.HeaderInsetsHandler
import kh.DefaultInsets
import kh.WindowUtils
import spans.spanColor
import account.AccountRepository
import viewmodel.AccountViewModel
import javax.inject.Inject

/**
 * Extras are read lazily, so a missing required extra throws on first use inside onCreate rather
 * than at construction.
 */
@AndroidEntryPoint(BaseActivity::class)
class ReservationSuccessActivity : Hilt_ReservationSuccessActivity() {

    @Inject lateinit var accountRepository: AccountRepository

    /**
     * The !! makes the SiteInfo extra required; getSiteInfo and the site load both depend on it.
     */
    private val mReservationSiteInfo by lazy {
        intent.getParcelableExtra<SiteInfo>(SITE_INFO)!!
    }

    private val availabilityTime by lazy {
        // Required extra: a missing value fails the !! and the cast throws for any other type.
        intent.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME)!! as AvailabilityTime
    }

    private val players by lazy {
        // Falls back to 2 players when the extra is absent.
        intent.getIntExtra("players", 2)
    }

    private val isRedeeming by lazy {
        intent.getBooleanExtra("IsRedeeming", false)
    }

    private val purchaseOffer by lazy {
        // When this offer is non-null it outranks the redeeming flag for both the flipper child
        // and the styling branch.
        intent.getSerializableExtra("BundlePurchaseOffer") as BundlePurchaseOffer?
    }

    private val redeemBundle by lazy {
        // May be null even when redeeming, in which case the redeem branch uses the default bundle
        // resources.
        intent.getParcelableExtra<RedeemBundle>("RedeemBundle")
    }

    private val reservationSuccessViewModel by viewModels<ReservationSuccessViewModel>()

    @Inject lateinit var accountViewModel: AccountViewModel

    private lateinit var binding: ActivityReservationSuccessBinding

    lateinit var analytics: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = this.layoutInflater.inflate(R.layout.activity_reservation_success, null, false)
        binding = ActivityReservationSuccessBinding.bind(view)
        // The layout's root must be a ScrollView, because the insets handler and listener take it
        // as their scroll target.
        val root = binding.root as ScrollView
        setContentView(root)

        val headerInsets = HeaderInsetsHandler(binding.header, root)
        // Negative defaults mean the insets are not measured yet, so padding is applied later by
        // the listener.
        if (DefaultInsets.topInset >= 0 &&
            DefaultInsets.sideInset >= 0
        ) {
            headerInsets.applyPadding(
                DefaultInsets.topInset,
                DefaultInsets.sideInset,
                DefaultInsets.sideInset)
        } else {
            // Padding not known yet: apply it once the window insets arrive.
            ViewCompat.setOnApplyWindowInsetsListener(root, InsetsListener(root, headerInsets))
        }

        WindowUtils.setup(window)

        // Purchase offer is checked first: an offer plus isRedeeming true still gives child 2,
        // isRedeeming alone gives 1, neither gives 0.
        val viewFlipperIndex = when {
            purchaseOffer != null -> 2
            isRedeeming -> 1
            else -> DEFAULT_INDEX
        }

        binding.viewFlipper.displayedChild = viewFlipperIndex

        when {
            purchaseOffer != null -> {
                // An offer with no bundle type is styled as Double Your Play.
                val bundleRes = purchaseOffer?.bundleType?.bundleRes ?: BundleResources.doubleYourPlayRes
                val purchaseBundleRes = bundleRes.purchaseBundleRes.reservationsSuccessPurchaseBundleRes

                val textColor = ResourcesCompat.getColor(resources, purchaseBundleRes.textColorRes, theme)
                binding.tvPurchaseSpecialOfferMessage.setTextColor(textColor)

                // Only Double Your Play formats its title with the whole-number savings
                // percentage; other types use the title resource with no argument.
                val purchaseSpecialOfferMessage = when (purchaseOffer?.bundleType) {
                    BundleType.DoubleYourPlay ->
                        getString(purchaseBundleRes.bannerMessageTitle, purchaseOffer!!.percentageSavingsWholeNumber)
                    else ->
                        getString(purchaseBundleRes.bannerMessageTitle)
                }
                binding.tvPurchaseSpecialOfferMessage.text = purchaseSpecialOfferMessage

                val purchasedBundleContainerColor = ColorStateList.valueOf(ResourcesCompat.getColor(resources, purchaseBundleRes.bannerBackgroundColorRes, theme))
                binding.purchasedBundleContainer.backgroundTintList = purchasedBundleContainerColor
                binding.ivPurchasedBundleLogo.setImageResource(purchaseBundleRes.bannerIcon)

                // The savings disclaimer appears only alongside the percentage message.
                binding.tvSavingsMayVary.visibility = when (purchaseOffer?.bundleType) {
                    BundleType.DoubleYourPlay -> View.VISIBLE
                    else -> View.GONE
                }
            }
            isRedeeming -> {
                // Same fallback as the purchase branch, reached when the bundle, its details or
                // its type is null.
                val bundleRes = redeemBundle?.bundleDetails?.bundleType?.bundleRes ?: BundleResources.doubleYourPlayRes
                val reservationsSuccessPurchaseBundleRes = bundleRes.redeemBundleRes.reservationSuccessBundleRes

                binding.ivRedeemLogo.setImageResource(reservationsSuccessPurchaseBundleRes.bannerIcon)

                val redeemBundleBackground = ColorStateList.valueOf(ResourcesCompat.getColor(resources, reservationsSuccessPurchaseBundleRes.bannerBackgroundColorRes, theme))
                binding.redeemBundleContainer.backgroundTintList = redeemBundleBackground

                binding.tvRedeemReservationCreditApplied.setText(reservationsSuccessPurchaseBundleRes.bannerMessageTitle)
                val textColor = ResourcesCompat.getColor(resources, reservationsSuccessPurchaseBundleRes.textColorRes, theme)
                binding.tvRedeemReservationCreditApplied.setTextColor(textColor)
            }
        }

        // Animate image and text views.
        binding.ivCheckMark.fadeIn(750)
        // Each fade lasts 750 ms, so delays of 750, 1000 and 1250 make the check mark, "Booking"
        // and "Confirmed" appear in sequence, the last finishing at 2000 ms.
        binding.tvBooking.fadeIn(1000)
        binding.tvConfirmed.fadeIn(1250)
        binding.ivRedeemLogo.fadeIn(750)
        binding.tvBookingConfirmed.fadeIn(1000)
        binding.ivPurchasedBundleLogo.fadeIn(750)
        binding.tvPurchaseBookingConfirmed.fadeIn(1000)

        binding.header.setupActions(null) {
            Navigator.goToHome(this)
        }

        // Registered before setReservationDetails below, so the observer is already attached when
        // the details are set.
        reservationSuccessViewModel.bundleOffer.observe(this, BundleObserver(this))

        val messageViews = arrayOf(
            binding.tvReceiptText,
            binding.tvRedeemReceiptText,
            binding.tvPurchaseRedeemReceiptText
        )
        // All three receipt views get the same text, since the flipper shows only one of them.
        messageViews.forEach {
            val message = getString(R.string.reservation_payment_success_explanation, accountViewModel.getUser().email)
            val messageHighlightIndex = message.indexOf("Get ready to play!")
            // A phrase missing (-1) or at index 0 leaves the message unstyled; otherwise the font
            // covers it from the phrase through the end of the message.
            if (messageHighlightIndex > 0) {
                val sSB = SpannableStringBuilder(message)
                val interBold = ResourcesCompat.getFont(this, R.font.tee_line_bold_italic)
                // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end also take the font.
                sSB.setSpan(
                    FontSpan(interBold!!),
                    messageHighlightIndex,
                    message.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                it.text = sSB
            } else it.text = message
        }

        reservationSuccessViewModel.setReservationDetails(players, availabilityTime, getSiteInfo())

        // The venue for the booked site is loaded and observed for as long as this activity lives.
        accountRepository.loadSite(getSiteInfo().siteId).observe(this, Observer(VenueObserver(this)))

        val stringBookingConfirmed = getString(R.string.booking_confirmed)
        val sSBBookingConfirmed = SpannableStringBuilder(stringBookingConfirmed)
        sSBBookingConfirmed.spanColor(
            this,
            R.color.turf,
            stringBookingConfirmed.indexOf("Confirmed")
        )
        binding.tvBookingConfirmed.text = sSBBookingConfirmed

        // Each TextView gets its own builder, so the two texts do not share one Spannable.
        val sSBPurchaseBookingConfirmed = SpannableStringBuilder(stringBookingConfirmed)
        sSBPurchaseBookingConfirmed.spanColor(
            this,
            R.color.turf,
            stringBookingConfirmed.indexOf("Confirmed")
        )
        binding.tvPurchaseBookingConfirmed.text = sSBPurchaseBookingConfirmed

        // The site id is posted before refresh, so the refresh runs after the user's site is set.
        accountViewModel.postUserSiteId(getSiteInfo().siteId)
        accountViewModel.refresh()

        // Back never returns to the booking screens below this one; it opens home.
        onBackPressedDispatcher.addCallback(this) {
            Navigator.goToHome(this@ReservationSuccessActivity)
        }

        val today = CalendarDate.now()

        val promoImage: Int
        // On the expiry date itself the expired banner already shows; both branches leave the
        // click area disabled.
        if (today.isAfter(BundlePromotion.expiryDate) || today.isEqual(BundlePromotion.expiryDate)) {
            binding.clickView.isEnabled = false
            promoImage = R.drawable.bundle_limited_time_expired
        } else {
            binding.clickView.isEnabled = false
            promoImage = R.drawable.bundle_limited_time
        }

        Picasso
            .get()
            .load(promoImage)
            .into(binding.ivPromoBanner, null)
    }

    /**
     * Exposes the required SiteInfo extra; the first call reads it from the intent.
     */
    fun getSiteInfo() = mReservationSiteInfo

    companion object {
        private const val SITE_INFO = "SiteInfo"
        /**
         * Index of the plain confirmation child, used when there is neither an offer nor a
         * redemption.
         */
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Animates alpha to 1 over a fixed 750 ms; startDelay only shifts when it begins.
     */
    private fun View.fadeIn(startDelay: Long) {
        animate()
            .apply {
                alpha(1f)
                setDuration(750L)
                setStartDelay(startDelay)
                start()
            }
    }
}
