/*
 * Shows a welcome-back screen for the member passed in the launching intent, then moves the
 * reservation flow on to checkout or availability. onCreate fills the greeting and membership
 * text, observes user offers and refreshes the account. loadReservationOptions shows progress and
 * hands the result to a callback along with the chosen site, query and time.
 * navigateAfterSelection either opens a bundle offer screen or goes straight to checkout. A
 * successful bundle result opens checkout with the extras that screen returned. The bundle offer,
 * checkout and availability intents copy this activity's own extras, so those screens see the same
 * reservation data.
 */
package com.gartalor.mobile.view.activity.reservation

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.gartalor.base.ui.activities.ContactUsActivity
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.module.ReservationCheckoutActivity
import dagger.hilt.android.AndroidEntryPoint
import errors.CheckError
import eh.ActionClickListener
import fc.setLoading
import dialog.RequestDialog
import insets.InsetsListener
import kf.ReservationQuery
import javax.inject.Inject
import kh.HeaderInsetsHandler
import X8.DateFormatter
import kh.LiveDataPairObserver
import kh.DefaultInsets
import kh.Resource
import kh.WindowUtils
import com.gartalor.mobile.databinding.ReservationWelcomeBackBinding
import kotlinx.coroutines.launch
import lf.DateFormats
import mm.ReservationViewModel
import base.BaseActivity
import pk.CheckoutResultCallback
import pk.ReservationOptionsCallback
import pk.UserOffersCallback
import pk.WelcomeBackClickListener
import viewmodel.AccountViewModel
import rg.UserOffersViewModel
import xe.LoginMemberInfo
import com.gartalor.base.data.model.venue.SiteInfo
import bundles.RedeemBundleDto
import ye.ReservationOption
import yj.ReservationTime
import navigation.Navigator
import zg.ContactDialogs

@AndroidEntryPoint(BaseActivity::class)
class ReservationWelcomeBackActivity : Hilt_ReservationWelcomeBackActivity(), RequestDialog.Listener {
    lateinit var binding: ReservationWelcomeBackBinding
    @Inject lateinit var accountViewModel: AccountViewModel
    @Inject lateinit var userOffersViewModel: UserOffersViewModel
    @Inject lateinit var reservationViewModel: ReservationViewModel
    var loginMemberInfo: LoginMemberInfo? = null

    /**
     * Both launchers are field initializers because registerForActivityResult must be called
     * before the activity reaches the started state.
     */
    val checkoutResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CheckoutResultCallback(this)
    )

    val purchaseBundleLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Checkout gets the extras returned by the bundle screen, not this activity's intent
            // extras. Any result other than RESULT_OK does nothing.
            lifecycleScope.launch {
                val checkoutIntent = Intent(this@ReservationWelcomeBackActivity, ReservationCheckoutActivity::class.java)
                startActivity(checkoutIntent.putExtras(result.data!!))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =
            ReservationWelcomeBackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Use the cached insets when they are known, otherwise wait for the first insets dispatch
        val root = binding.root
        val insetsApplier = HeaderInsetsHandler(null, root)
        val topInset = DefaultInsets.topInset
        // If any of the three cached values is negative, for example a top inset of -1, the cached
        // path is skipped and the listener applies the insets on the first dispatch instead.
        if (topInset >= 0 && DefaultInsets.bottomInset >= 0 && DefaultInsets.sideInset >= 0) {
            insetsApplier.applyInsets(topInset, DefaultInsets.bottomInset, DefaultInsets.sideInset)
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(root, InsetsListener(root, insetsApplier))
        }

        // If the extra is absent the member is null, and the greeting and membership views keep
        // their layout text.
        loginMemberInfo = intent.getSerializableExtra("LoginMemberInfo") as LoginMemberInfo?

        loginMemberInfo?.let { member ->
            val welcomeName = member.firstName + " " + member.lastName
            val welcomeBack = getString(R.string.welcome_back_login_param, welcomeName)
            binding.tvWelcomeName.text = welcomeBack

            // The membership line is set only when a category name exists. For a category of
            // "Gold", the since string gets "Gold Membership" plus the start date formatted with
            // the year pattern.
            if (member.membershipCategoryName != null) {
                val startDate = DateFormatter.format(member.membershipStartDate.time, DateFormats.year)
                val membershipText = member.membershipCategoryName + " Membership"
                val memberSince = getString(R.string.login_success_since, membershipText, startDate)
                binding.tvMembershipSince.text = memberSince

            }
        }

        // The button is only ever made visible here. When the extra is missing it defaults to
        // false, and the layout's visibility stays.
        if (intent.getBooleanExtra("showNotMeButton", false)) {
            binding.buttonNotMe.visibility = View.VISIBLE
        }

        binding.progressLayout.setLoading(false)
        // With this activity as lifecycle owner, the callback gets updates only while the activity
        // is active and is removed on destroy.
        userOffersViewModel.offers.observe(this, Observer(UserOffersCallback(this)))
        accountViewModel.refresh()

        WindowUtils.setup(window)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        // This replaces the default finish-on-back with the navigator's handling.
        onBackPressedDispatcher.addCallback(this) {
            Navigator.handleBack(this@ReservationWelcomeBackActivity)
        }
    }

    fun loadReservationOptions(
        siteInfo: SiteInfo,
        reservationQuery: ReservationQuery,
        selectedTime: ReservationTime
    ) {
        binding.progressLayout.setLoading(true)

        // Each call adds a new observer to the LiveData returned by the view model. The observer
        // is also given that same LiveData.
        val options: MutableLiveData<Resource<List<ReservationOption>, CheckError>> =
            reservationViewModel.loadReservationOptions()
        options.observe(
            this,
            LiveDataPairObserver(
                options,
                ReservationOptionsCallback(siteInfo, reservationQuery, selectedTime, this)
            )
        )
    }

    // Wires the continue and "not me" buttons
    fun setupButtons() {
        binding.buttonContinue.setOnClickListener(ActionClickListener(1, this))
        binding.buttonNotMe.setOnClickListener(WelcomeBackClickListener(0, this))
    }

    fun navigateAfterSelection(selectedTime: ReservationTime) {
        // isGuest is true when no one is logged in. The second argument is true for non-staff
        // members.
        val isGuest = !accountViewModel.isLoggedIn()

        val shouldLookupOffers = selectedTime.canViewBundlePurchaseOffer(
            isGuest,
            !accountViewModel.member.isStaff,
            true
        )

        if (shouldLookupOffers) {
            // The null is cast to Parcelable so that putExtra resolves to a single overload and
            // stores an explicit null bundle.
            purchaseBundleLauncher.launch(
                Intent(context(), PurchaseBundleOfferActivity::class.java)
                    .putExtras(intent)
                    .putExtra("SelectedReservationTime", selectedTime)
                    .putExtra("RedeemBundleDto", null as Parcelable?)
            )
        } else {
            startCheckout(
                selectedTime = selectedTime,
                redeemBundleDto = null
            )
        }
    }


    /**
     * userLoggedIn is always true here, and CheckoutResultCallback handles the result.
     */
    fun startCheckout(selectedTime: ReservationTime, redeemBundleDto: RedeemBundleDto?) {
        checkoutResultLauncher.launch(
            Intent(this, ReservationCheckoutActivity::class.java)
                .putExtras(intent)
                .putExtra("userLoggedIn", true)
                .putExtra("SelectedReservationTime", selectedTime)
                .putExtra("RedeemBundleDto", redeemBundleDto)
        )
    }

    fun openAvailability(redeemBundleDto: RedeemBundleDto?) {
        // Inside this initializer, intent still means the activity's intent, because the local
        // variable is not declared yet. CLEAR_TOP reuses an existing availability screen in the
        // task and drops the screens above it.
        val intent = Intent(this, ReservationAvailabilityActivity::class.java)
            .putExtras(intent)
            .putExtra("userLoggedIn", true)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // The dto is written only when it is non-null, so any RedeemBundleDto already copied from
        // the incoming extras is kept.
        redeemBundleDto?.let {
            intent.putExtra("RedeemBundleDto", redeemBundleDto)
        }

        startActivity(intent)
    }

    override fun onDialogDismissed(requestCode: Int) {
        // Only request code 109 has a follow-up. Dismissing that dialog shows the contact dialog,
        // while its action opens the contact screen directly.
        if (requestCode == 109) {
            ContactDialogs.showContactDialog(this)
        }
    }

    override fun onDialogAction(requestCode: Int) {
        if (requestCode == 109) {
            // Go to contact us
            val intent = Intent(this, ContactUsActivity::class.java)
            intent.putExtra("source", "AdditionalInfoRecentVisit")
            startActivity(intent)
        }
    }

}
