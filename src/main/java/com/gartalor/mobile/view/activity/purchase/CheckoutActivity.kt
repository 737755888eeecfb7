/*
 * Drives a checkout screen that buys a purchasable or reloads a card. It collects a payment
 * method, either a saved card through billing screens or Google Pay, works out the shown totals
 * and submits a purchase request. onCreate reads SiteInfo and Purchasable from the intent and
 * starts the checkout session. It then loads purchase details or reload-card settings, depending
 * on checkoutMode, and uses app settings to decide whether a Google Pay client is built before the
 * saved payment profile loads. Totals are held in basePrice and giftCardOverrideAmount, and
 * getEffectiveAmount picks between them. That amount decides whether a purchase is free, and it is
 * sent in the request; both submit paths end in handleCheckoutResult.
 */
package com.gartalor.mobile.view.activity.purchase

import analytics.AnalyticsTracker
import analytics.buildPurchaseBundle
import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import account.AccountRepository
import checkout.BaseCheckoutActivity
import checkout.CheckoutMode
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.squareup.picasso.Picasso
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.ActivityCheckoutBinding
import com.gartalor.mobile.databinding.ViewCheckoutPaymentsBinding
import com.gartalor.mobile.databinding.ViewPaymentMethodBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import fh.ErrorHandler
import dialog.MessageDialogFragment
import googlepay.GooglePayToken
import helper.AmountChipGroup
import helper.GooglePayHelper
import java.math.BigDecimal
import cards.CardType
import model.GiftCardUsage
import model.GooglePayData
import model.PaymentProfile
import model.PaymentType
import model.Purchasable
import model.PurchaseRequest
import model.ReloadCardBonusValueRedemption
import model.ReloadCardPromotion
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import ai.PaymentMethod
import price.CardDetails
import price.Price
import fc.hideProgress
import fc.showProgress
import response.AddedGiftCardResult
import response.PurchaseDetails
import response.ReloadCardSettings
import response.TransactionResponse
import review.ReviewType
import com.gartalor.base.data.model.venue.SiteInfo
import snackbar.CustomSnackbar
import textview.setFormattedText
import util.AppStoreReviewHelper
import util.OneTimeObserver
import resource.Resource
import resource.Resource.Status
import util.formatCurrency
import validation.ValidationError
import viewmodel.PurchaseViewModel

@AndroidEntryPoint(BaseCheckoutActivity::class)
class CheckoutActivity : Hilt_CheckoutActivity() {
    /**
     * Set only when the wallet readiness task in checkGooglePayAvailability completes, and false
     * when that task throws ApiException; it stays null while app settings disable Google Pay.
     */
    var googlePayReady: Boolean? = null

    /**
     * Lazy, because the intent cannot be read while the activity is being constructed. The first
     * access is normally in onCreate; a missing extra throws at the !!, and an extra of another
     * Parcelable type fails the cast.
     */
    val checkoutMode: CheckoutMode by lazy {
        intent.getParcelableExtra<Parcelable>("checkoutMode")!! as CheckoutMode
    }

    /**
     * Registration happens at construction, as the Activity Result API requires before the
     * activity starts. A RESULT_OK here only reloads the saved payment profile.
     */
    init {
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                loadPaymentProfile()
            }
        }
    }

    /**
     * Launched for BillingActivity when no card is saved. loadPaymentProfile only starts an
     * asynchronous LiveData load, so updatePaymentMethodUI here runs with the old selection; the
     * profile observer refreshes the icon itself once the card arrives.
     */
    val cardLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                loadPaymentProfile()
                updatePaymentMethodUI()
            }
        }

    /**
     * Launched for SelectPaymentMethodActivity when a saved card exists, and handed the current
     * selection as an extra.
     */
    val paymentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The nullable cast plus ?: keeps the current selection when the result carries no
                // SelectedPaymentMethod extra or a null one.
                selectedPaymentMethod = result.data?.getSerializableExtra("SelectedPaymentMethod") as PaymentMethod? ?: selectedPaymentMethod
                updatePaymentMethodUI()
            }
        }

    /** A gift card added shows in the gift card section, with its balance in a snackbar. */
    val giftCardLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            (result.data?.getSerializableExtra("AddedGiftCardResult") as AddedGiftCardResult?)?.let {
                // This runs whenever the returned intent holds an AddedGiftCardResult, whatever
                // the result code, and does nothing otherwise.
                updateGiftCardSection(it)
                showAddedGiftCardSnackbar(it)
            }
        }

    /**
     * This and the next two bindings are assigned in onCreate; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityCheckoutBinding
    lateinit var paymentsBinding: ViewCheckoutPaymentsBinding
    lateinit var paymentMethodBinding: ViewPaymentMethodBinding
    lateinit var accountRepository: AccountRepository
    @Inject lateinit var analytics: AnalyticsTracker

    @Inject lateinit var purchaseViewModel: PurchaseViewModel
    @Inject lateinit var appStoreReviewHelper: AppStoreReviewHelper
    /**
     * Read from the intent in onCreate; every formatted amount takes its currency code from here.
     */
    lateinit var mSiteInfo: SiteInfo
    var siteInfoFallback: SiteInfo? = null

    /**
     * Read from the intent in onCreate and changed in place later: applyCustomAmount sets its
     * price, and updatePromoBanner adds or removes the bonus redemption that buildPurchaseRequest
     * sends.
     */
    lateinit var mPurchasable: Purchasable
    /**
     * Set from app settings before checkGooglePayAvailability runs, which dereferences it with !!.
     */
    var isReadyToPay: Boolean? = null

    /**
     * Built only when Google Pay is enabled in app settings; the Google Pay branch of onPayClicked
     * dereferences it with !!.
     */
    var mPaymentsClient: PaymentsClient? = null
    /**
     * Filled by loadPaymentProfile. Non-null switches the payment row to open the method picker
     * instead of billing, and shows the card's brand and last four digits.
     */
    var savedCard: PaymentProfile? = null
    /**
     * Read only to build analytics GiftCardUsage, with zero used when it is null.
     */
    var mAmountAppliedFromGiftCards: BigDecimal? = BigDecimal.ZERO
    var hasAccount: Boolean = false
    /**
     * Together with cardLast4, filled either from the saved card or from the Google Pay result in
     * onActivityResult; the latest of those wins.
     */
    var cardType: CardType = CardType.DEFAULT
    /**
     * When non-null, buildPurchaseRequest adds CardDetails for every payment type except FREE.
     */
    var cardLast4: String? = null
    /**
     * Holds the Base64 Google Pay token; when non-null, the request carries a GooglePayToken
     * wrapping it with googlePayData.
     */
    var paymentToken: String? = null
    var googlePayData: GooglePayData? = null
    /**
     * Starts at NONE, which makes a paid checkout show the no-payment-method message. A loaded
     * saved card sets CREDIT_CARD, and the picker screen can set any value.
     */
    var selectedPaymentMethod: PaymentMethod = PaymentMethod.NONE

    /**
     * updateSummary and updatePromoBanner check isInitialized before using this; calculateTax and
     * validateAmount assume it is already loaded.
     */
    lateinit var mReloadCardSettings: ReloadCardSettings
    /**
     * Supplies the purchase identifier for the request and the localized tax in refreshTaxDisplay.
     * It can be null after a failed load, because onCreate stores whatever data the result holds.
     */
    var purchaseDetails: PurchaseDetails? = null

    var useGiftCards: Boolean = false

    var displayPrice: Price? = null
    /**
     * applyCustomAmount does nothing while this is null.
     */
    var customAmount: BigDecimal? = null

    /**
     * When non-null, this takes precedence over basePrice in getEffectiveAmount. updateTotals
     * always sets it to a non-null total, so after the first gift card toggle, later changes to
     * basePrice no longer reach the effective amount.
     */
    var giftCardOverrideAmount: BigDecimal? = null
    /**
     * Subtotal plus tax, as written by setTotalPrice; it is also sent to the gift card screen as
     * TotalWithoutGiftcards.
     */
    var basePrice: BigDecimal? = null

    /**
     * Standard checkout submit. Each call observes a fresh LiveData from the repository. After the
     * shared result handling, a success pushes the app-review prompt back by the reload-card
     * hold-off setting, read as minutes; for example, a setting of 30 sets the hold-off 30 minutes
     * from now.
     */
    fun submitPurchase(purchaseType: PaymentType) {
        binding.progressLayout.showProgress()

        val request = buildPurchaseRequest(purchaseType)
        val liveData = purchaseViewModel.checkRepository.getUserDataTransaction(request)
        liveData.observe(this) { result ->
            handleCheckoutResult(result, purchaseType)
            if (result.status == Status.SUCCESS) {
                val holdOffUntil = Instant.now().plus(
                    appStoreReviewHelper.appSettings.getSettings().getReloadCardHoldOff().toLong(),
                    ChronoUnit.MINUTES
                )
                appStoreReviewHelper.setHoldOff(holdOffUntil, ReviewType.RELOADCARD)
            }
        }
    }

    /**
     * Reload submit, which goes through the gift-card-aware repository call. On every emission,
     * success or error, it clears the session's applied gift cards before handling the result. It
     * sets no review hold-off.
     */
    fun submitReloadPurchase(purchaseType: PaymentType) {
        binding.progressLayout.showProgress()

        val request = buildPurchaseRequest(purchaseType)
        val liveData = purchaseViewModel.checkRepository.getUserDataTransactionUsingGiftCards(request)
        liveData.observe(this) { result ->
            getCheckoutSession().giftCardState.appliedGiftCards = null
            handleCheckoutResult(result, purchaseType)
        }
    }

    /**
     * Builds the request from the current activity state, so callers must have set the card and
     * token fields first. For example, a FREE purchase with a saved card still has cardLast4, but
     * takeIf drops CardDetails; a null paymentToken sends no Google Pay token. The gift card flag
     * reflects the switch only while the amount-due row is visible.
     */
    fun buildPurchaseRequest(
        purchaseType: PaymentType,
    ): PurchaseRequest = PurchaseRequest(
        purchaseDetails?.getPurchaseIdentifier(),
        getEffectiveAmount(),
        hasAccount,
        paymentToken?.let { GooglePayToken(it, googlePayData) },
        purchaseType,
        cardLast4?.let { last4 ->
            CardDetails(cardType.getCardTypeId(), last4).takeIf { purchaseType != PaymentType.FREE }
        },
        isGiftCardSwitchChecked(),
        mPurchasable.getReloadCardBonusValueRedemption()
    )

    /**
     * Only SUCCESS and ERROR are acted on; any other status just reaches the hideProgress call at
     * the end.
     */
    private fun handleCheckoutResult(
        result: Resource<TransactionResponse>,
        purchaseType: PaymentType
    ) {
        when (result.status) {
            Status.SUCCESS -> {
                // A SUCCESS result must carry data, or the !! throws.
                val userDataTransaction = result.data!!
                setResult(RESULT_OK) // paid: a caller waiting for it (a booking's added bundle) goes on
                // Opens the confirmation screen with the transaction, balances and purchasable;
                // this activity is not finished here.
                startActivity(
                    Intent(
                        this,
                        PaymentConfirmationActivity::class.java
                    )
                        .putExtra(
                            "user_transaction",
                            userDataTransaction.getTransaction()
                        )
                        .putExtra("member_balances", userDataTransaction.getBalances())
                        .putExtra("purchasable", mPurchasable)
                )

                // A null gift card list counts as empty. The third GiftCardUsage argument is true
                // only if any card was used, and the last is the sum of applied amounts: 5.00 and
                // 2.50 give 7.50.
                val giftCardsUsed = userDataTransaction.getGiftCardsUsed() ?: emptyList()
                logPurchaseEvent(
                    "Success", purchaseType.getDisplayName(),
                    userDataTransaction.getTransaction().getIdentifier(),
                    GiftCardUsage(
                        giftCardsUsed,
                        useGiftCards,
                        giftCardsUsed.isNotEmpty(),
                        giftCardsUsed.sumOf { it.getAmountApplied() }
                    )
                )
            }

            Status.ERROR -> {
                // The error is shown to the user, its message is logged (the !! requires a
                // non-null error) and the failure is recorded with the review helper.
                ErrorHandler.showError(result.error, this)
                logPurchaseEvent(
                    "Failure",
                    purchaseType.getDisplayName(),
                    errorString = result.error!!.message
                )
                appStoreReviewHelper.recordFailure()
            }
        }
        // Runs after either branch, so the spinner from submitPurchase or submitReloadPurchase is
        // always hidden once a result arrives.
        binding.progressLayout.hideProgress()
    }

    /**
     * A zero effective amount is submitted as FREE whatever method is selected. compareTo is used
     * so that 0.00 and 0 both count as zero, which equals would not do because of scale. A null
     * effective amount makes the comparison false and falls through to the payment-method branch.
     */
    fun onPayClicked() {
        if (getEffectiveAmount()?.compareTo(BigDecimal.ZERO) == 0) {
            when (checkoutMode) {
                CheckoutMode.CHECKOUT -> submitPurchase(PaymentType.FREE)
                CheckoutMode.RELOAD -> submitReloadPurchase(PaymentType.FREE)
            }
            logPurchaseEvent("Clicked", PaymentType.FREE.getDisplayName())
        } else {
            val paymentMethod = selectedPaymentMethod
            if (paymentMethod != PaymentMethod.NONE) {
                when (paymentMethod) {
                    PaymentMethod.CREDIT_CARD -> {
                        when (checkoutMode) {
                            CheckoutMode.CHECKOUT -> submitPurchase(PaymentType.CREDIT_CARD)
                            CheckoutMode.RELOAD -> submitReloadPurchase(PaymentType.CREDIT_CARD)
                        }
                        logPurchaseEvent("Clicked", PaymentType.CREDIT_CARD.getDisplayName())
                        // Reported to analytics as CreditCardStatus: true if a card profile was
                        // loaded or the hasAccount flag is set.
                        val hasCard = savedCard != null || hasAccount
                        // takeIf makes the gift card usage null unless the gift card switch is
                        // effectively on.
                        analytics.logEvent(
                            buildPurchaseBundle(
                                "Clicked",
                                mPurchasable,
                                purchaseDetails,
                                null,
                                null,
                                -1,
                                GiftCardUsage(
                                    emptyList(),
                                    useGiftCards,
                                    isGiftCardSwitchChecked(),
                                    mAmountAppliedFromGiftCards ?: BigDecimal.ZERO
                                ).takeIf { isGiftCardSwitchChecked() }
                            ).apply {
                                putBoolean("CreditCardStatus", hasCard)
                            },
                            "PaymentMethodCreditCard"
                        )
                    }

                    // Google Pay runs in two steps. Purchase details are fetched again with a null
                    // site id, and on success the wallet sheet opens for the effective amount. The
                    // payment comes back in onActivityResult under the same request code 102, and
                    // only then is the purchase submitted.
                    PaymentMethod.GOOGLE_PAY -> {
                        binding.progressLayout.showProgress()
                        val details = purchaseViewModel.getPurchaseDetails(
                            mPurchasable.getPurchaseType().getValue(),
                            null
                        )
                        details.observe(this) { result ->
                            binding.progressLayout.hideProgress()
                            when (result.status) {
                                Status.SUCCESS -> {
                                    purchaseDetails = result.data
                                    // resolveTask starts the wallet UI and delivers its outcome to
                                    // onActivityResult with request code 102.
                                    AutoResolveHelper.resolveTask(
                                        mPaymentsClient!!.loadPaymentData(
                                            GooglePayHelper.paymentDataRequest(getEffectiveAmount())
                                        ),
                                        this,
                                        102
                                    )
                                }

                                Status.ERROR -> ErrorHandler.showError(result.error, this)
                            }
                        }
                        // These analytics events are logged as soon as Google Pay is tapped,
                        // before the details fetch or wallet result returns.
                        logPurchaseEvent("Clicked", "GOOGLE_PAY")
                        logPaymentEvent(
                            "Clicked", GiftCardUsage(
                                emptyList(),
                                useGiftCards,
                                isGiftCardSwitchChecked(),
                                mAmountAppliedFromGiftCards ?: BigDecimal.ZERO
                            )
                        )
                        isGiftCardSwitchChecked()
                    }

                    else -> {}
                }
            } else {
                // Reached only when the amount is non-zero and no method has been selected.
                ErrorHandler.showMessage(
                    this,
                    getString(R.string.check_no_payment_method)
                )
            }
        }
    }

    /**
     * Every purchase event uses -1 for the same slot and the card type current at the time of
     * logging.
     */
    fun logPurchaseEvent(
        myEvent: String,
        status: String,
        confirmationId: String? = null,
        giftCardUsed: GiftCardUsage? = null,
        errorString: String? = null
    ) {
        analytics.trackPurchase(
            myEvent, mPurchasable, purchaseDetails,
            confirmationId, status, errorString, -1,
            giftCardUsed, cardType
        )
    }

    /**
     * Makes the summary rows visible, then refreshes the promo banner. Until reload-card settings
     * are loaded it stops there; the banner starts that load and calls updateSummary again once
     * settings arrive. After that, basePrice is current price plus tax: 50.00 plus 4.13 gives
     * 54.13.
     */
    fun updateSummary() {
        binding.viewSubtotalTaxDiscount.setVisibility(View.VISIBLE)
        binding.viewTotal.setVisibility(View.VISIBLE)
        binding.viewFinalTotal.setVisibility(View.VISIBLE)

        updatePromoBanner()
        if (!this::mReloadCardSettings.isInitialized) return

        // Get tax.
        val taxTotal = calculateTax()
        // calculateTax is evaluated again here rather than reusing taxTotal; both calls read the
        // same price and rates, so they give the same value.
        setTotalPrice(mPurchasable.getCurrentPrice().add(calculateTax()))

        // Set views.
        binding.tvTax.text = formatCurrency(
            taxTotal,
            mSiteInfo.getSafeCurrencyCode(),
            true
        )
        binding.tvSubtotal.text = formatCurrency(
            mPurchasable.getCurrentPrice(),
            mSiteInfo.getSafeCurrencyCode(),
            true
        )
        // displayPrice is only set for a non-null price, so this can show null text before any
        // total is computed.
        binding.tvTotal.text = displayPrice?.formatPrice()
        binding.tvFinalTotal.text =
            formatCurrency(
                getEffectiveAmount(),
                mSiteInfo.getSafeCurrencyCode(),
                true
            )
    }

    /**
     * With settings loaded, it picks a promotion: Mastercard first, if a credit card is selected,
     * the card is Mastercard and such a promotion is active; otherwise the active regular
     * promotion. The bonus value is truncated for the text, so 10.75 shows as 10. Without
     * settings, it fetches them and calls updateSummary, which calls back here; a failed fetch
     * only hides the progress.
     */
    fun updatePromoBanner() {
        if (this::mReloadCardSettings.isInitialized) {
            val reloadCardSettings = mReloadCardSettings
            val pair: Pair<ReloadCardPromotion, String>? =
                when {
                    // Give preference to Mastercard promotions.
                    selectedPaymentMethod == PaymentMethod.CREDIT_CARD &&
                            cardType == CardType.MASTER_CARD &&
                            reloadCardSettings.hasActiveMastercardPromotion() -> {
                        val activeMastercardPromotion = reloadCardSettings.getActiveMastercardPromotion()!!
                        val text = getString(
                            R.string.reload_card_mastercard_bonus_text,
                            activeMastercardPromotion.getBonusValue().toInt().toString()
                        )
                        Pair(activeMastercardPromotion, text)
                    }

                    reloadCardSettings.getActiveRegularPromotion() != null -> {
                        val activeRegularPromotion = reloadCardSettings.getActiveRegularPromotion()!!
                        val text = getString(
                            R.string.reload_card_bonus_text,
                            activeRegularPromotion.getBonusValue().toInt().toString()
                        )
                        Pair(activeRegularPromotion, text)
                    }

                    else -> null
                }

            if (pair != null) {
                val promotion = pair.first
                // The threshold is compared with the purchasable's base price through BigDecimal
                // comparison, so scale does not matter. With a threshold of 25, a price of 25.00
                // earns the bonus and 24.99 removes it.
                if (mPurchasable.getPrice() >= BigDecimal(promotion.getMinValueThreshhold())) {
                    mPurchasable.addReloadCardBonusValueRedemption(
                        ReloadCardBonusValueRedemption(
                            promotion.getId(),
                            promotion.getBonusValue()
                        )
                    )

                    binding.viewReloadCardDiscount.setVisibility(View.VISIBLE)
                    binding.tvReloadCardDiscountText.text = pair.second
                    binding.tvReloadCardDiscount.text = getString(R.string.free)
                    binding.tvReloadCardSubtotalText.text =
                        getString(R.string.reload_card_value_text, mPurchasable.getPrice().toString())
                    binding.tvReloadCardSubtotal.text = formatCurrency(
                        mPurchasable.getCurrentPrice(),
                        mSiteInfo.getSafeCurrencyCode(),
                        true
                    )
                    binding.tvSubtotalText.text = getString(R.string.check_subtotal)
                } else {
                    // If price doesn't reach the minimum value threshhold
                    mPurchasable.removeReloadCardBonusValueRedemption()
                    binding.viewReloadCardDiscount.setVisibility(View.GONE)
                    binding.tvSubtotalText.text =
                        getString(R.string.reload_card_value_text, mPurchasable.getPrice().toString())
                }
            } else {
                // If nothing to redeem.
                mPurchasable.removeReloadCardBonusValueRedemption()
                binding.viewReloadCardDiscount.setVisibility(View.GONE)
                binding.tvSubtotalText.text =
                    getString(R.string.reload_card_value_text, mPurchasable.getPrice().toString())
            }
        } else {
            binding.progressLayout.showProgress()
            purchaseViewModel.getReloadCardSettings().observe(this) { result ->
                binding.progressLayout.hideProgress()
                if (result.status == Status.SUCCESS) {
                    mReloadCardSettings = result.data!!
                    updateSummary()
                }
            }
        }
    }

    /**
     * Only request code 102, the Google Pay launch, is handled. On RESULT_OK the intent must be
     * non-null, or the !! throws. Stored payment data, token, card type and last four digits feed
     * buildPurchaseRequest before the submit call. Cancel and wallet errors are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            102 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val paymentData = PaymentData.getFromIntent(data!!)
                        if (paymentData != null) {
                            googlePayData = GooglePayData.createFromPaymentData(paymentData)
                            // The wallet token's UTF-8 bytes are Base64-encoded with NO_WRAP, so
                            // the string holds no line breaks.
                            paymentToken = Base64.encodeToString(
                                paymentData.paymentMethodToken!!.token.toByteArray(Charsets.UTF_8),
                                Base64.NO_WRAP
                            )
                            cardType = CardType.getCardTypeFromPaymentData(paymentData.cardInfo.cardNetwork)
                            cardLast4 = paymentData.cardInfo.cardDetails

                            when (checkoutMode) {
                                CheckoutMode.CHECKOUT -> submitPurchase(PaymentType.GOOGLE_PAY)
                                CheckoutMode.RELOAD -> submitReloadPurchase(PaymentType.GOOGLE_PAY)
                            }
                        } else {
                            ErrorHandler.showMessage(this, "Error fetching Payment Info")
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        logPaymentEvent("Cancel", null)
                    }

                    AutoResolveHelper.RESULT_ERROR -> {
                        logPaymentEvent("Failure", null)
                    }
                }
            }
        }
    }

    /**
     * The order matters: the bindings are assigned before any listener or observer can use them,
     * and mSiteInfo and mPurchasable are read before the session starts and the click handlers
     * capture them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activityBinding = ActivityCheckoutBinding.inflate(layoutInflater)
        setContentView(activityBinding.root)
        binding = activityBinding
        paymentsBinding = activityBinding.viewPayments
        paymentMethodBinding = paymentsBinding.paymentMethod

        // CHANGING transitions animate the content area as the discount, gift card and total rows
        // are shown and hidden.
        activityBinding.viewContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.progressLayout.showProgress(true)

        mSiteInfo = intent.getSerializableExtra("SiteInfo") as SiteInfo
        mPurchasable = intent.getSerializableExtra("purchasable") as Purchasable
        getCheckoutSession().start(mSiteInfo.siteId, mPurchasable)
        binding.buttonPay.setOnClickListener { onPayClicked() }
        binding.buttonGooglePay.setOnClickListener { onPayClicked() }
        // The payment row opens the method picker through paymentLauncher when a card is saved,
        // and billing through cardLauncher otherwise; both receive the current purchasable, site,
        // card and selection.
        paymentMethodBinding.root.setOnClickListener {
            val screen = if (savedCard != null) SelectPaymentMethodActivity::class.java else BillingActivity::class.java
            (if (savedCard != null) paymentLauncher else cardLauncher).launch(Intent(this, screen).putExtra("purchasable", mPurchasable)
                .putExtra("site_id", mSiteInfo.siteId).putExtra("PaymentProfile", savedCard).putExtra("SelectedPaymentMethod", selectedPaymentMethod))
        }
        // The current basePrice is passed as the total before gift cards; it is null if no total
        // has been computed yet.
        binding.buttonAddGiftCard.setOnClickListener {
            giftCardLauncher.launch(Intent(this, CheckoutAddGiftCardActivity::class.java)
                .putExtra("SessionId", getCheckoutSession().sessionId).putExtra("TotalWithoutGiftcards", basePrice))
        }
        // Checkout fetches purchase details for the site and then shows subtotal and tax; on error
        // it still stores the possibly null data and refreshes. Reload goes through updateSummary,
        // which fetches reload-card settings first.
        when (checkoutMode) {
            CheckoutMode.CHECKOUT -> purchaseViewModel.getPurchaseDetails(mPurchasable.getPurchaseType().getValue(), mSiteInfo.siteId).observe(this) {
                binding.progressLayout.hideProgress()
                if (it.status == Status.ERROR) ErrorHandler.showError(it.error, this)
                purchaseDetails = it.data
                binding.tvSubtotal.text = formatCurrency(mPurchasable.getCurrentPrice(), mSiteInfo.getSafeCurrencyCode(), true)
                refreshTaxDisplay()
            }
            CheckoutMode.RELOAD -> updateSummary()
        }

        // isReadyToPay must be set before checkGooglePayAvailability runs, and that call always
        // ends by loading the payment profile.
        val appSettings = appSettingsViewModel.getAppSettings()
        appSettings.observe(
            this,
            OneTimeObserver(appSettings) { settings ->
                isReadyToPay = settings.isGooglePayEnabled()
                checkGooglePayAvailability()
            }
        )
    }

    /**
     * Acts only while the add-gift-card button is visible. The switch listener is replaced on each
     * call, so toggling always uses the latest result. On the first call the section is revealed
     * and the switch checked, which fires the new listener if the switch was off. Later calls
     * recompute totals with the current switch state.
     */
    fun updateGiftCardSection(addedGiftCardResult: AddedGiftCardResult) {
        if (binding.buttonAddGiftCard.getVisibility() == View.VISIBLE) {
            val balance = formatCurrency(
                addedGiftCardResult.getTotalGiftCardsBalance(),
                mSiteInfo.getSafeCurrencyCode(),
                true
            )
            binding.tvGiftCardMessage.text = getString(R.string.gift_card_message, balance)

            binding.switchGiftCard.setOnCheckedChangeListener { _, isChecked ->
                updateTotals(addedGiftCardResult, isChecked)
            }

            if (binding.giftcardLayout.getVisibility() != View.VISIBLE) {
                binding.giftcardLayout.setVisibility(View.VISIBLE)
                binding.switchGiftCard.setChecked(true)
            } else {
                updateTotals(addedGiftCardResult, binding.switchGiftCard.isChecked())
            }

            // The applied gift card amount is shown with a leading minus sign as a deduction.
            binding.tvGiftCard.text =
                "-" + formatCurrency(
                    addedGiftCardResult.getAmountAppliedFromGiftCards(),
                    mSiteInfo.getSafeCurrencyCode(),
                    true
                )

            binding.tvTotalAmountDue.text =
                formatCurrency(
                    addedGiftCardResult.getTotalDue(),
                    mSiteInfo.getSafeCurrencyCode(),
                    true
                )
        }
    }

    /**
     * Sets the override amount that getEffectiveAmount returns: total due when checked, the total
     * without gift cards when not. Button child 0 is shown for a zero amount or a credit card, and
     * child 1 otherwise, matching updatePaymentMethodUI. So a 0.00 total with Google Pay selected
     * still shows child 0.
     */
    fun updateTotals(addedGiftCardResult: AddedGiftCardResult, isChecked: Boolean) {
        if (isChecked) {
            binding.viewTotalAmountDue.setVisibility(View.VISIBLE)
            giftCardOverrideAmount = addedGiftCardResult.getTotalDue()
            binding.tvFinalTotal.text = formatCurrency(
                addedGiftCardResult.getTotalDue(),
                mSiteInfo.getSafeCurrencyCode(),
                true
            )
        } else {
            binding.viewTotalAmountDue.setVisibility(View.GONE)
            giftCardOverrideAmount = addedGiftCardResult.getTotalWithoutGiftCards()

            binding.tvFinalTotal.text = formatCurrency(
                addedGiftCardResult.getTotalWithoutGiftCards(),
                mSiteInfo.getSafeCurrencyCode(),
                true
            )
        }

        val isZeroTotalDue =
            getEffectiveAmount()?.compareTo(BigDecimal.ZERO) == 0
        val payButtons = binding.vfPayNowButtons
        if (isZeroTotalDue || selectedPaymentMethod == PaymentMethod.CREDIT_CARD) {
            payButtons.setDisplayedChild(0)
        } else {
            payButtons.setDisplayedChild(1)
        }
    }

    /**
     * Both bounds are inclusive: with a minimum of 10 and a maximum of 500, 5 fails as too low,
     * while 10 and 500 pass. Either failure shows the same message naming both limits, logs
     * InvalidInput and returns false. Reload-card settings must already be loaded.
     */
    fun validateAmount(bigDecimal: BigDecimal): Boolean {
        val amountToAdd = bigDecimal.toFloat()
        val settings = mReloadCardSettings.getSettings()
        val amountError =
            if (amountToAdd < settings.getMinimumAmount()) {
                ValidationError.AMOUNT_TOO_LOW
            } else if (settings.getMaximumAmount() < amountToAdd) {
                ValidationError.AMOUNT_TOO_HIGH
            } else {
                ValidationError.NONE
            }

        if (amountError != ValidationError.NONE) {
            val currencyCode = mSiteInfo.getSafeCurrencyCode()
            val amountSettings = mReloadCardSettings.getSettings()
            val min =
                formatCurrency(
                    amountSettings.getMinimumAmount(),
                    currencyCode,
                    false
                )
            val max = formatCurrency(
                amountSettings.getMaximumAmount(),
                currencyCode,
                false
            )
            val errorMessage = when (amountError) {
                ValidationError.AMOUNT_TOO_LOW, ValidationError.AMOUNT_TOO_HIGH -> {
                    getString(R.string.error_reload_card_amount, min, max)
                }
                else -> ""
            }
            MessageDialogFragment.show(
                supportFragmentManager,
                "",
                errorMessage,
                positiveButtonText = getString(R.string.ok)
            )
            analytics.logError(
                "InvalidInput",
                null,
                errorMessage
            )
            return false
        }
        return true
    }

    /**
     * The snackbar shows the balance of the card just added, not the total gift card balance, and
     * hides its title.
     */
    fun showAddedGiftCardSnackbar(addedGiftCardResult: AddedGiftCardResult) {
        val customSnackbar = CustomSnackbar(layoutInflater, binding.root, -1)
        val balance = formatCurrency(
            addedGiftCardResult.getAddedGiftCardBalance(),
            mSiteInfo.getSafeCurrencyCode(),
            true
        )

        val message = getString(
            R.string.added_gift_card_snackbar_message,
            balance
        )
        customSnackbar.subtitle.setFormattedText(message, false)
        customSnackbar.hideTitle()
        customSnackbar.show()
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * True only when the amount-due row is visible, which updateTotals does only for a checked
     * switch, and the switch is checked.
     */
    fun isGiftCardSwitchChecked(): Boolean =
        binding.viewTotalAmountDue.getVisibility() == View.VISIBLE && binding.switchGiftCard.isChecked()

    /**
     * A null price clears basePrice but leaves the previous displayPrice in place.
     */
    fun setTotalPrice(price: BigDecimal?) {
        price?.let {
            displayPrice = Price(mSiteInfo.getSafeCurrencyCode(), price)
        }
        basePrice = price
    }

    /**
     * The override wins whenever it is set: an override of 3.00 with a base of 20.00 gives 3.00,
     * and a null override gives 20.00.
     */
    fun getEffectiveAmount(): BigDecimal? = giftCardOverrideAmount ?: basePrice

    /**
     * Loads the saved card's brand drawable with Picasso and clears the tint so the drawable keeps
     * its own colors; without a card, it shows the add-card text.
     */
    fun updatePaymentMethodIcon() {
        if (savedCard != null) {
            Picasso.get()
                .load(savedCard!!.getCardTypeId().getDrawableResId())
                .into(findViewById<View>(R.id.ivPaymentIcon) as ImageView)
            paymentMethodBinding.ivPaymentIcon.setImageTintList(null)
            paymentMethodBinding.tvPaymentText.text =
                getString(R.string.credit_card_ending_in, savedCard!!.getLast4())
        } else {
            paymentMethodBinding.tvPaymentText.text = getString(R.string.add_new_credit_card)
        }
    }

    /**
     * The row's spinner is hidden on any status. On success, savedCard is replaced even with null,
     * which switches the row to add-card text. A returned card selects CREDIT_CARD, overwriting
     * any earlier choice, copies its last four digits and type, and refreshes tax unless the
     * purchasable is free.
     */
    fun loadPaymentProfile() {
        val liveData = purchaseViewModel.getPaymentProfile(mSiteInfo.getSiteId())
        liveData.observe(this) { profile ->
            paymentMethodBinding.viewPaymentMethodProgress.setVisibility(View.GONE)
            when (profile.status) {
                Status.SUCCESS -> {
                    savedCard = profile.data
                    updatePaymentMethodIcon()

                    savedCard?.let {
                        selectedPaymentMethod = PaymentMethod.CREDIT_CARD
                        cardLast4 = it.getLast4()
                        cardType = savedCard!!.getCardTypeId()
                        if (!mPurchasable.isFree()) {
                            refreshTaxDisplay()
                        }
                    }
                }

                Status.ERROR -> ErrorHandler.showError(
                    profile.error,
                    this@CheckoutActivity
                )
            }
        }
    }

    /**
     * Adds one rounded share per tax rate of the purchasable's base price, not its current price;
     * an empty rate list gives zero.
     */
    fun calculateTax(): BigDecimal {
        var tax = BigDecimal.ZERO
        // Each rate's share is rounded down to 3 decimals, then up to whole cents.
        mReloadCardSettings.getTaxRates()
            .map {
                // For example, 19.99 at a rate of 0.0825 is 1.649175, which floors to 1.649 and
                // then rounds up to 1.65.
                mPurchasable.getPrice().multiply(BigDecimal(it))
                    .setScale(3, BigDecimal.ROUND_FLOOR)
                    .setScale(2, BigDecimal.ROUND_CEILING)
            }
            .forEach { tax += it }
        return tax
    }

    /**
     * Google Pay shows its own icon and text and button child 1; a credit card shows the saved
     * card and child 0; NONE leaves the UI unchanged.
     */
    fun updatePaymentMethodUI() {
        val selectedPaymentMethod = selectedPaymentMethod
        if (selectedPaymentMethod == PaymentMethod.GOOGLE_PAY) {
            paymentMethodBinding.ivPaymentIcon.setImageDrawable(
                getDrawable(R.drawable.icon_google_pay)
            )
            paymentMethodBinding.ivPaymentIcon.setImageTintList(null)
            paymentMethodBinding.tvPaymentText.text = getString(R.string.google_pay)
            binding.vfPayNowButtons.setDisplayedChild(1)
        } else if (selectedPaymentMethod == PaymentMethod.CREDIT_CARD) {
            updatePaymentMethodIcon()
            binding.vfPayNowButtons.setDisplayedChild(0)
        }
    }

    fun checkGooglePayAvailability() {
        // The production wallet environment is used, and the payment profile loads after the
        // readiness check whatever its outcome.
        if (isReadyToPay!!) {
            val walletOptions = Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build()
            mPaymentsClient = Wallet.getPaymentsClient(this, walletOptions)
            val readyToPayTask =
                mPaymentsClient!!.isReadyToPay(GooglePayHelper.readyToPayRequest())
            readyToPayTask.addOnCompleteListener {
                googlePayReady = try {
                    // getResult rethrows an ApiException thrown by the task, and that case counts
                    // as not ready.
                    readyToPayTask.getResult(ApiException::class.java)
                } catch (e: ApiException) {
                    false
                }
                loadPaymentProfile()
            }
        } else {
            loadPaymentProfile()
        }
    }

    /**
     * With purchase details present, basePrice becomes current price plus localized tax, for
     * example 40.00 plus 3.30 gives 43.30. Either way it hides the discount row and shows
     * basePrice and the effective amount as they stand.
     */
    fun refreshTaxDisplay() {
        purchaseDetails?.let {
            setTotalPrice(
                mPurchasable.getCurrentPrice().add(purchaseDetails!!.getTaxLocalized().getAmount())
            )
            binding.tvTax.text =
                it.getTaxLocalized().formatPriceOrFree(true)
        }

        binding.viewDiscount.setVisibility(View.GONE)
        binding.tvTotal.text = formatCurrency(
            basePrice,
            mSiteInfo.getSafeCurrencyCode(),
            true
        )
        binding.tvFinalTotal.text = formatCurrency(
            getEffectiveAmount(),
            mSiteInfo.getSafeCurrencyCode(),
            true
        )
    }

    /**
     * Applies customAmount only when it is set and passes validateAmount. It sets the price,
     * writes the formatted value back, unchecks the preset chips and then runs updateSummary to
     * recompute the promotion and tax.
     */
    fun applyCustomAmount(amountChips: AmountChipGroup) {
        with(binding) {
            customAmount?.let {
                if (validateAmount(it)) {
                    mPurchasable.setPrice(it)
                    etCustomAmount.setText(
                        formatCurrency(
                            it,
                            mSiteInfo.getSafeCurrencyCode(),
                            false
                        )
                    )
                    etCustomAmount.isSelected = true

                    // Uncheck any previously selected amount chips.
                    for (chip in amountChips.chips) {
                        chip.isChecked = false
                    }
                    updateSummary()
                }
            }
        }
    }

    /**
     * The gift card usage is null for the Google Pay cancel and failure events.
     */
    fun logPaymentEvent(event: String, giftCardUsed: GiftCardUsage?) {
        analytics.trackGooglePayEvent(
            event,
            mPurchasable,
            purchaseDetails,
            giftCardUsed
        )
    }
}
