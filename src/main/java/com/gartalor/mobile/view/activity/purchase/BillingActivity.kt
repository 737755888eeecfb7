/*
 * Collects card and billing-address input, encrypts it through PurchaseViewModel and hands the
 * result back to the calling screen. onCreate reads the intent extras and starts from a site
 * lookup, from the passed member details, or from an account fetch, and setupForm wires the field
 * watchers, error clearing and click listeners. When a payment is requested, requestPurchaseInfo
 * fetches merchant data and fills purchaseData if it is still unset, makePaymentInfo reads the
 * form, and submitPayment encrypts it. submitPayment then sets the activity result and either
 * finishes or also updates the payment profile. Field text lives in the binding, while
 * purchaseData, memberInfo, prepared and country are shared state that these steps read and
 * change.
 */
package com.gartalor.mobile.view.activity.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.View

import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.App
import com.gartalor.mobile.R

import java.util.Locale

import account.AccountRepository
import viewmodel.AccountViewModel
import analytics.AnalyticsEvent
import billing.AccountLoadedHandler
import base.BaseActivity
import billing.BackIconClickListener
import billing.CountryClickListener
import billing.CountryEndIconClickListener
import billing.DeleteCardResultHandler
import billing.DeleteIconClickListener
import billing.PaymentInfoSavedHandler
import billing.SaveClickListener
import billing.VenueLoadedHandler
import com.gartalor.mobile.databinding.ActivityBillingBinding
import dagger.hilt.android.AndroidEntryPoint
import dialog.OptionsDialog
import fh.ErrorHandler
import helpers.DialogHelper
import listeners.CvcHelpClickListener
import payments.BillingAddress
import payments.BillingInfo
import model.PaymentProfile
import model.Purchasable
import pickers.CountryPicker
import profiles.PaymentProfileRequest
import fc.hideProgress
import fc.showProgress
import purchasedata.PurchaseData
import price.Price
import enums.PurchaseType
import viewmodel.PurchaseViewModel
import requests.DeleteCardRequest
import user.UserInfo
import utils.Country
import utils.ExpirationFormatter
import javax.inject.Inject
import kh.LiveDataPairObserver
import utils.SpanTextUtils
import resource.Resource.Status
import watchers.CardNumberWatcher

/**
 * Implements OptionsDialog.Listener, so dialog choices arrive in onOptionSelected. The listener
 * and handler classes are constructed with this activity, and they can reach its public fields and
 * methods.
 */
@AndroidEntryPoint(BaseActivity::class)
class BillingActivity : Hilt_BillingActivity(), OptionsDialog.Listener {
    companion object {
        const val REQUEST_NONE = 0

        /**
         * Converts the Editable to text and trims surrounding whitespace. Because toString on a
         * nullable receiver is used, a null Editable becomes the text "null".
         */
        fun normalizeText(editable: Editable?) =
                editable.toString().replace("[\\R]", " ").trim()
    }

    @Inject
    lateinit var purchaseViewModel: PurchaseViewModel
    @Inject
    lateinit var accountViewModel: AccountViewModel
    @Inject
    lateinit var accountRepository: AccountRepository

    /**
     * Holds the merchant id, identifier and signature, either from the "data" extra or created by
     * requestPurchaseInfo when absent. makePaymentInfo copies these into BillingInfo.
     */
    var purchaseData: PurchaseData? = null
    /**
     * Starts from the "isCardAdded" extra and is carried across recreation under the key
     * "prepare".
     */
    var prepared = false

    var memberInfo: MemberInfo? = null
    lateinit var binding: ActivityBillingBinding
    /**
     * Intent extras are read on first access. A missing extra gives null.
     */
    val purchasable by lazy {  intent.getSerializableExtra("purchasable") as Purchasable? }
    private val userInfo: UserInfo? by lazy {
        intent.getSerializableExtra("UserInfo") as UserInfo?
    }
    private val paymentProfile: PaymentProfile? by lazy {
        intent.getSerializableExtra("PaymentProfile") as PaymentProfile?
    }
    /**
     * Falls back to -1 when the "site_id" extra is missing.
     */
    private val siteId by lazy {
        intent.getIntExtra("site_id", -1)
    }

    /**
     * Starts as US and is replaced by the picker's choice. Its code goes into the address, and its
     * display name goes into etCountry.
     */
    var country: Country = Country.US
    /**
     * Lazy because binding does not exist until onCreate inflates it. The same instance is
     * attached as a text watcher in setupForm and later asked for cardType in submitPayment.
     */
    private val cardNumberWatcher by lazy() {
        CardNumberWatcher(binding.tilCardNumber)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setColorStatusBar(R.color.white, true)
        // Must be assigned before any code touches binding or cardNumberWatcher.
        binding = ActivityBillingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        memberInfo = intent.getSerializableExtra("MemberInfoResult") as MemberInfo?
        purchaseData = intent.getSerializableExtra("data") as? PurchaseData
        // After a recreation, onRestoreInstanceState runs after onCreate, so the saved "prepare"
        // value replaces this intent value.
        prepared = intent.getBooleanExtra("isCardAdded", false)

        if (siteId != null) {
            // The site's LiveData is observed through a pair observer with VenueLoadedHandler,
            // which is given this activity.
            val venue = accountRepository.loadSite(siteId)
            venue.observe(this, LiveDataPairObserver(venue, VenueLoadedHandler(this)))
        } else if (memberInfo != null) {
            // The member details came with the intent, so the form is built at once.
            setupForm(true)
        } else {
            loadAccountAndForm(true)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        prepared = savedInstanceState.getBoolean("prepare")
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putBoolean("prepare", prepared)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * When logged in, shows progress and observes getDetails(false) with AccountLoadedHandler,
     * which carries the initial flag. Otherwise it builds the form straight away, so the name
     * fields can only be filled from userInfo.
     */
    fun loadAccountAndForm(initial : Boolean) {
        if (accountViewModel.isLoggedIn()) {
            binding.progressLayout.showProgress(false)

            val details = accountViewModel.getDetails(false)
            details.observe(this,
                LiveDataPairObserver(details, AccountLoadedHandler(this, initial)))
        } else {
            setupForm(initial)
        }

    }

    /**
     * The initial flag controls only whether the remember-card row is made visible in the purchase
     * flow. Every onCreate path shown here passes true.
     */
    fun setupForm(initial: Boolean) {
        val swRememberCard = binding.switchRememberCard
        // The switch starts checked, and its state is returned to the caller as the "added" extra.
        swRememberCard.isChecked = true

        binding.tilCardNumberInput.addTextChangedListener(cardNumberWatcher)

        // the expiration format follows the field's maximum length
        val editText = binding.tilExpirationInput
        // Uses the first LengthFilter already set on the expiration field, if there is one.
        val maxLengthFilter = editText.filters
            .filterIsInstance<InputFilter.LengthFilter>()
            .firstOrNull()
        // Maps the maximum length to the mode passed to ExpirationFormatter. Lengths 0 to 4 give
        // 1, 5 to 7 give 2, and anything larger gives 3. For example, a maximum of 5 gives 2, and
        // with no filter the fallback of 9 gives 3.
        val length = (maxLengthFilter?.max ?: 9).let {
            when (it) {
                in 0..4 -> 1
                in 4..7 -> 2
                else -> 3
            }
        }

        editText.addTextChangedListener(ExpirationFormatter(editText, length))

        // Each call pairs an input with its surrounding layout so that the layout's error can be
        // cleared on input.
        SpanTextUtils.clearErrorOnInput(binding.tilCardNumberInput, binding.tilCardNumber)
        SpanTextUtils.clearErrorOnInput(binding.tilExpirationInput, binding.tilExpiration)
        SpanTextUtils.clearErrorOnInput(binding.tilCVCInput, binding.tilCVC)
        SpanTextUtils.clearErrorOnInput(binding.tilFirstNameInput, binding.tilFirstName)
        SpanTextUtils.clearErrorOnInput(binding.tilLastNameInput, binding.tilLastName)
        SpanTextUtils.clearErrorOnInput(binding.tilStreetAddressInput, binding.tilStreetAddress)
        SpanTextUtils.clearErrorOnInput(binding.tilCityInput, binding.tilCity)
        SpanTextUtils.clearErrorOnInput(binding.tilStateInput, binding.tilState)
        SpanTextUtils.clearErrorOnInput(binding.tilZipCodeInput, binding.tilZipCode)

        // Member names take precedence over userInfo names. When both are null, the field is set
        // to null text.
        binding.tilFirstNameInput.setText(memberInfo?.firstName ?: userInfo?.firstName)
        binding.tilLastNameInput.setText(memberInfo?.lastName ?: userInfo?.lastName)

        binding.buttonSave.apply {
            setOnClickListener(SaveClickListener(0, this@BillingActivity))
            // The label is "continue" when a purchasable item was passed, and "save" otherwise.
            text = purchasable?.let{ getString(R.string.continue_text) } ?:getString(R.string.save)
        }

        // With a purchasable item, the remember-card row is shown only on the initial setup.
        // Without one, the row is hidden, the header shows the saved card's last four digits when
        // known, and the delete icon appears.
        if(purchasable != null){
            if(initial) {
                binding.tvRememberCard.visibility = View.VISIBLE
                binding.switchRememberCard.visibility = View.VISIBLE
            }
        } else {
            binding.tvRememberCard.visibility = View.GONE
            binding.switchRememberCard.visibility = View.GONE
            paymentProfile?.last4?.let {
                binding.tvHeader.text = getString(R.string.ending_in, it)
            }
            binding.ivDelete.visibility = View.VISIBLE
        }

        binding.tilCVC.setEndIconOnClickListener(CvcHelpClickListener(1, this))

        binding.ivBack.setOnClickListener(BackIconClickListener(0, this))

        binding.ivDelete.setOnClickListener(DeleteIconClickListener(0, this))

        // Shows the current country's display name, using the same call the picker uses after a
        // selection.
        binding.etCountry.apply {
            setText(country.getDisplayName(this@BillingActivity, true))
            setOnClickListener(CountryClickListener(0, this@BillingActivity))
        }

        binding.tilCountry.setEndIconOnClickListener(CountryEndIconClickListener(0, this))
    }

    /**
     * Opens CountryPicker with every Country value. On selection it updates country and
     * reconfigures the state and postal-code fields for the new country.
     */
    fun showCountryPicker() {
        val countries = Country.values().toMutableList()
        // the device's own country is listed first
        countries.firstOrNull { it.code == Locale.getDefault().country }?.let {
            countries.remove(it)
            countries.add(0, it)
        }
        CountryPicker.show(
            supportFragmentManager,
            this@BillingActivity,
            R.string.country_region,
            countries
        ) {
            country = it
            binding.etCountry.setText(country.getDisplayName(this@BillingActivity, true))
            // State and postal code are cleared because the input rules below change with the
            // country.
            binding.tilStateInput.setText(null)
            binding.tilZipCodeInput.setText(null)
            // US uses a numeric five-character zip and a two-character state. Other countries get
            // a province hint for Canada and a county hint otherwise, with the length filters
            // removed.
            if (country == Country.US) {
                binding.tilState.setHint(R.string.state)
                binding.tilZipCode.setHint(R.string.zip_code)
                binding.tilZipCodeInput.inputType = InputType.TYPE_CLASS_NUMBER
                binding.tilZipCodeInput.filters = arrayOf(InputFilter.LengthFilter(5))
                binding.tilStateInput.filters = arrayOf(InputFilter.LengthFilter(2))
                binding.tilStateInput.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            } else {
                binding.tilState.setHint(if (country == Country.CA) R.string.province else R.string.county)
                binding.tilZipCode.setHint(R.string.postal_code)
                binding.tilZipCodeInput.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                binding.tilZipCodeInput.filters = emptyArray()
                binding.tilStateInput.filters = emptyArray()
                binding.tilStateInput.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS
            }
        }
    }

    /**
     * Every field is normalized, and the state is upper-cased in the default locale. The email
     * comes from memberInfo, then from userInfo, and the country code comes last. submitPayment
     * builds this twice, and each build reads the current field text.
     */
    fun makeAddress(): BillingAddress {
        return BillingAddress(
            normalizeText(binding.tilFirstNameInput.text),
            normalizeText(binding.tilLastNameInput.text),
            normalizeText(binding.tilStreetAddressInput.text),
            normalizeText(binding.tilCityInput.text),
            normalizeText(binding.tilStateInput.text).toUpperCase(Locale.getDefault()),
            normalizeText(binding.tilZipCodeInput.text),
            memberInfo?.email ?: userInfo?.email,country.code
        )
    }

    /**
     * Unlike makeAddress, the names and postal code are taken raw without normalizing. The card
     * number is reduced to digits only.
     */
    fun makePaymentInfo(): BillingInfo {
        // Copies the property into a local, so both null checks below see one value and smart-cast
        // it.
        val purchaseData = purchaseData

        val cardholderFirstName = binding.tilFirstNameInput.text.toString()
        val cardholderLastName = binding.tilLastNameInput.text.toString()
        val billingPostalCode = binding.tilZipCodeInput.text.toString()
        val creditCardNumber = getDigitsOfCardNumber()
        val expirationInput = binding.tilExpirationInput.text!!
        // Expects the month in characters 0–1 and the year in characters 3–4. For example, "07/27"
        // gives month "07" and year "27". Shorter text throws StringIndexOutOfBoundsException, and
        // null text throws at the !! on the line above.
        val expirationMonth = expirationInput.subSequence(0, 2).toString()
        val expirationYear = expirationInput.subSequence(3, 5).toString()
        val securityCode = if (purchaseData != null) {
            binding.tilCVCInput.text!!.toString()
        } else {
            binding.tilCVCInput.text.toString()
        }

        // The three merchant fields come from purchaseData when present, and are null otherwise.
        return if (purchaseData != null) {
            BillingInfo(
                cardholderFirstName,
                cardholderLastName,
                billingPostalCode,
                creditCardNumber,
                expirationMonth,
                expirationYear,
                securityCode,
                purchaseData.merchantId,
                purchaseData.purchaseIdentifier,
                purchaseData.purchaseSignature
            )
        } else {
            BillingInfo(
                cardholderFirstName,
                cardholderLastName,
                billingPostalCode,
                creditCardNumber,
                expirationMonth,
                expirationYear,
                securityCode,
                null,
                null,
                null
            )
        }
    }

    fun reportInvalidInput(field : String) {
        // Logs only for members whose payment profile is set, tagging the event "ChangeCreditCard"
        // and including the field name.
        if (memberInfo?.isPaymentProfile() == true) {

            App.instance.logEvent(
                AnalyticsEvent.build(
                    "InvalidInput",
                    purchasable,
                    purchaseData,
                    field),
                "ChangeCreditCard"
            )

        }
    }

    fun requestPurchaseInfo(purchasable: Purchasable?) {
        val purchaseType = purchasable?.let { this.purchasable!!.purchaseType.value } ?: -1
        // A reference id is sent only for venue-check or reservation purchases, and then it is
        // siteId. When there is no purchasable item, the type is -1.
        val referenceId: Int? =
            if (purchaseType == PurchaseType.VENUE_CHECK.value || purchaseType == PurchaseType.RESERVATION.value) {
                siteId
            } else {
                null
            }
        // Progress is shown before the request and hidden on every emitted result.
        binding.progressLayout.showProgress(false)
        purchaseViewModel.getPurchaseInfo(purchaseType, referenceId).observe(
            this@BillingActivity
        ) {
            binding.progressLayout.hideProgress(false)

            when (it.status) {
                Status.SUCCESS -> {
                    // An existing purchaseData is kept. Only a missing one is built from the
                    // response, using a default Price.
                    if (purchaseData == null) {
                        val response = it.data!!

                        purchaseData = PurchaseData(
                            response.merchantId,
                            response.purchaseSignature,
                            response.purchaseIdentifier,
                            Price()
                        )
                    }
                    // A successful fetch is followed directly by encrypting the current form.
                    submitPayment(makePaymentInfo())
                }

                Status.ERROR -> {
                    ErrorHandler.showError(it.error, this@BillingActivity)
                }

                else -> {}
            }
        }
    }

    /**
     * The result is set before either branch below, so the caller receives the card summary, the
     * remember flag, the encrypted data and the address whether the activity finishes now or after
     * the profile update.
     */
    fun submitPayment(billingInfo: BillingInfo) {

        Log.d("TAG", "encryptPayment")
        binding.progressLayout.showProgress(false)

        purchaseViewModel.encryptPayment(billingInfo)
            .observe(this@BillingActivity) { result ->
                binding.progressLayout.hideProgress(false)

                when (result.status) {
                    Status.SUCCESS -> {
                        val data = result.data
                        val intent = Intent().apply {
                            putExtra(
                                "PaymentProfile",
                                PaymentProfile(
                                    getDigitsOfCardNumber(),
                                    cardNumberWatcher.cardType
                                )
                            )
                            putExtra("added", binding.switchRememberCard.isChecked)
                            putExtra("data", data)
                            putExtra("address", makeAddress())
                        }
                        setResult(Activity.RESULT_OK, intent)
                        val isPaymentProfile = memberInfo?.isPaymentProfile() ?: false
                        // Members without a payment profile finish here. Others show progress
                        // again, send the encrypted data with the address as a profile update, and
                        // leave completion to PaymentInfoSavedHandler.
                        if (!isPaymentProfile) {
                            finish()
                        } else {
                            binding.progressLayout.showProgress(false)
                            purchaseViewModel.updatePaymentProfile(
                                PaymentProfileRequest(
                                    data,
                                    makeAddress()
                                )
                            ).observe(
                                this@BillingActivity,
                                PaymentInfoSavedHandler(this@BillingActivity)
                            )
                        }
                    }

                    // The error message is always shown. A failure event is logged only for
                    // members with a payment profile.
                    Status.ERROR -> {
                        val message = result.error?.message
                        ErrorHandler.showMessage(this@BillingActivity, message)
                        if (memberInfo?.isPaymentProfile()?:false)
                            App.instance.logEvent(
                                AnalyticsEvent.build(
                                    "Failure",
                                    purchasable,
                                    purchaseData,
                                    message),
                                "ChangeCreditCard"
                            )
                    }

                    else -> {}
                }
            }
    }

    /**
     * Keeps only digit characters, so "4111 1111" becomes "41111111". When the text is null, let
     * is skipped and toString yields "null".
     */
    fun getDigitsOfCardNumber(): String {
        return binding.tilCardNumberInput.text?.let {
            buildString {
                for (ch in it) {
                    if (ch.isDigit()) {
                        append(ch)
                    }
                }
            }
        }.toString()
    }

    override fun onDismissed() {

    }

    /**
     * Key 1008 asks DialogHelper for a permission. Key 1013 shows progress and sends a delete-card
     * request whose result goes to DeleteCardResultHandler. Any other key is ignored.
     */
    override fun onOptionSelected(key: Int) {
        when (key) {
            1008 -> {
                DialogHelper.requestPermission(this@BillingActivity)

            }
            1013 -> {
                binding.progressLayout.showProgress(false)
                purchaseViewModel.deleteCard(DeleteCardRequest())
                    .observe(this, DeleteCardResultHandler(this))
            }
        }
    }



}
