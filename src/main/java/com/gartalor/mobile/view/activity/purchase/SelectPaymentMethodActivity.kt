/*
 * Lets the user pick credit card or Google Pay and returns the choice to the caller as the
 * "SelectedPaymentMethod" extra with RESULT_OK. Inputs arrive as intent extras. A logged-in user's
 * payment profiles are loaded for siteId and handed to a result callback. Otherwise the card row
 * shows the passed PaymentProfile, or an add-card prompt if there is none. Adding a card opens
 * BillingActivity through billingLauncher, and an OK result from it becomes this screen's own
 * result.
 */
package com.gartalor.mobile.view.activity.purchase

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import com.gartalor.mobile.R
import kh.LiveDataPairObserver
import ki.SelectPaymentMethodBinding
import viewmodel.PurchaseViewModel
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import ok.PaymentProfileObserverCallback
import ok.PaymentResultCallback
import analytics.AnalyticsTracker
import viewmodel.AccountViewModel
import rg.AppSettingsViewModel
import model.Purchasable
import model.PaymentProfile
import user.UserInfo
import ai.PaymentMethod
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class SelectPaymentMethodActivity : Hilt_SelectPaymentMethodActivity() {
    lateinit var binding: SelectPaymentMethodBinding
    var paymentProfile: PaymentProfile? = null
    var paymentProfileShown = false
    /**
     * Each extra is read on first access. A missing extra gives null, or false for "added".
     */
    val userInfo: UserInfo? by lazy { intent.getSerializableExtra("UserInfo") as UserInfo? }
    val purchasable: Purchasable? by lazy { intent.getSerializableExtra("purchasable") as Purchasable? }
    val selectedPaymentMethod: PaymentMethod? by lazy { intent.getSerializableExtra("SelectedPaymentMethod") as PaymentMethod? }
    /**
     * Falls back to -1 when the caller sent no "site_id", and that value is passed on to profile
     * loading and billing unchanged.
     */
    val siteId: Int by lazy { intent.getIntExtra("site_id", -1) }
    val extraData by lazy { intent.getStringExtra("data") }
    val address by lazy { intent.getSerializableExtra("address") }
    val added by lazy { intent.getBooleanExtra("added", false) }

    @Inject
    lateinit var purchaseViewModel: PurchaseViewModel

    @Inject
    lateinit var appSettingsViewModel: AppSettingsViewModel

    @Inject
    lateinit var accountViewModel: AccountViewModel

    @Inject
    lateinit var analytics: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectPaymentMethodBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Read eagerly because the logged-out branch below decides between saved card and add-card
        // prompt from it.
        paymentProfile = intent.getSerializableExtra("PaymentProfile") as PaymentProfile?

        appSettingsViewModel.settingsLiveData().observe(this, PaymentProfileObserverCallback(this))
        if (accountViewModel.isLoggedIn()) {
            val paymentProfiles = purchaseViewModel.loadPaymentProfiles(siteId)
            paymentProfiles.observe(this, LiveDataPairObserver(paymentProfiles, PaymentResultCallback(this)))
        } else {
            if (paymentProfile == null) {
                binding.buttonAddCreditCard.setOnClickListener { startBilling(null) }
                showAddCardPrompt()
            } else {
                // Switches the flipper to its second child (index 1) before the saved card details
                // are filled in.
                binding.viewFlipperCreditCard.displayedChild = 1
                paymentProfileShown = true
                showSavedCard(paymentProfile!!)
            }
        }
        // Runs before the check listeners below are attached, so the preselection does not clear
        // the other box. With no preselection both stay unchecked.
        checkPaymentMethod(selectedPaymentMethod)
        binding.buttonContinue.setOnClickListener {
            // Anything but a checked Google Pay box yields CREDIT_CARD, including the case where
            // neither box was ever checked.
            setResult(RESULT_OK, Intent().putExtra("SelectedPaymentMethod",
                if (binding.ivGooglePaySelected.isChecked) PaymentMethod.GOOGLE_PAY else PaymentMethod.CREDIT_CARD))
            finish()
        }

        // The two radio buttons behave as a group: exactly one stays checked
        binding.ivCreditCardSelected.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Unchecking the only checked box re-checks it. For example, turning credit card
                // off while Google Pay is false sets credit card back to true, so the user cannot
                // clear both.
                binding.ivGooglePaySelected.isChecked = false
            } else if (binding.ivGooglePaySelected.isChecked.not()) binding.ivCreditCardSelected.isChecked = true
        }
        binding.ivGooglePaySelected.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.ivCreditCardSelected.isChecked = false
            } else if (binding.ivCreditCardSelected.isChecked.not()) binding.ivGooglePaySelected.isChecked = true
        }

        binding.header.setOnLeftIconClickListener {
            finish()
        }

        binding.buttonCreditCard.setOnClickListener {
            binding.ivCreditCardSelected.isChecked = true
            // The listener has already unchecked Google Pay, so this sets it false a second time.
            binding.ivGooglePaySelected.isChecked = binding.ivCreditCardSelected.isChecked.not()
        }
        binding.buttonGooglePay.setOnClickListener {
            binding.ivGooglePaySelected.isChecked = true
            binding.ivCreditCardSelected.isChecked = binding.ivGooglePaySelected.isChecked.not()
        }
    }

    private fun checkPaymentMethod(selectedPaymentMethod: PaymentMethod?) {
        when (selectedPaymentMethod) {
            PaymentMethod.CREDIT_CARD -> {
                binding.ivCreditCardSelected.isChecked = true
            }
            PaymentMethod.GOOGLE_PAY -> {
                binding.ivGooglePaySelected.isChecked = true
            }
            else -> {
            }
        }
    }

    /**
     * The add-card button passes null here. The "Viewed" event is tracked after the launch is
     * requested.
     */
    fun startBilling(paymentProfile: PaymentProfile?) {
        billingLauncher.launch(Intent(this, BillingActivity::class.java)
            .putExtra("purchasable", purchasable)
            .putExtra("site_id", siteId)
            .putExtra("PaymentProfile", paymentProfile)
            .putExtra("UserInfo", userInfo)
        )
        analytics.trackPurchasableEvent("Viewed", purchasable, null, null)
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity reaches
     * STARTED, as the result API requires. A cancelled or failed billing result leaves this screen
     * open.
     */
    val billingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK, result.data)
            finish()
        }
    }

    companion object {
        const val UNSET_INT = 0
    }

    fun showSavedCard(paymentProfile: PaymentProfile) {
        val cardResource = paymentProfile.cardTypeId.drawableResId
        // Icon is the card type's drawable. The tint is cleared below so the card
        // artwork keeps its own colours.
        (findViewById<View>(R.id.ivPaymentIcon) as ImageView).setImageResource(cardResource)
        binding.ivPaymentIcon.imageTintList = null
        // last4 is inserted into the "ending in" string resource.
        binding.tvPaymentText.text = getString(R.string.credit_card_ending_in, paymentProfile.last4)
        // A saved card swaps the add button for the update button.
        binding.buttonAddCreditCard.visibility = View.GONE
        binding.buttonUpdateCreditCard.visibility = View.VISIBLE
    }

    fun showAddCardPrompt() {
        // With no card on file, the credit card choice row is hidden and only the add button
        // remains.
        binding.buttonCreditCard.visibility = View.GONE
        binding.buttonAddCreditCard.visibility = View.VISIBLE
        binding.buttonUpdateCreditCard.visibility = View.GONE
    }
}
