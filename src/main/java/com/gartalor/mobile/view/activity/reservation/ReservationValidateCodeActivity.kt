/*
 * Verifies a phone code before a reservation continues: onCreate reads the "code_id" extra, then
 * init prepares the reservation view model and hosts ValidateCodeFragment in the container. It
 * also sets up the resend and "Contact Us" links and observes the code and resend results. codeId
 * is state shared across the flow: a successful resend replaces it, and onCodeValidated saves it
 * with the guest's details and passes it on when it launches the next screen through
 * purchaseBundleLauncher. That launcher hands its result to purchaseBundleCoroutine, which opens
 * checkout only when the result is OK.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.fragment.app.commit
import viewmodel.AccountViewModel
import availability.AvailabilityTime
import base.BaseActivity
import booking.ReservationDetailsViewModel
import com.gartalor.base.ui.fragment.common.ValidateCodeFragment
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.ActivityReservationValidateCodeBinding
import dagger.hilt.android.AndroidEntryPoint
import di.UserInfoForm
import mm.ReservationViewModel
import user.UserInfo
import fh.ErrorHandler
import session.SessionHelper
import com.gartalor.base.data.model.venue.SiteInfo
import analytics.AnalyticsTracker
import resource.Resource
import kh.applyThemeInsets
import util.applyLinkColor
import util.applyResendStyle
import kh.setStatusBarTheme
import util.setClickableSpan
import kh.applyTransactionDefaults
import verification.PinBackground
import verification.ValidateCodeViewModel
import jh.setHtml
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class ReservationValidateCodeActivity : Hilt_ReservationValidateCodeActivity() {

    private lateinit var binding: ActivityReservationValidateCodeBinding
    /**
     * Starts as the "code_id" extra. It is overwritten by each successful resend, so validation
     * always forwards the most recent id.
     */
    private lateinit var codeId: String

    @Inject
    lateinit var accountViewModel: AccountViewModel

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var helper: ReservationViewModel
    /**
     * Read from the intent on first use, falling back to 2 players when the extra is absent.
     */
    private val argPlayers by lazy { intent.getIntExtra("players", 2) }
    /**
     * This extra and the next are required: because of the non-null assertion, a missing one
     * throws on first access.
     */
    private val mSiteInfo: SiteInfo by lazy { intent.getParcelableExtra<SiteInfo>("SiteInfo")!! }
    private val availabilityTime: AvailabilityTime by lazy { intent.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME)!! as AvailabilityTime }
    private val reservationViewModel: ReservationDetailsViewModel by viewModels()

    @Inject
    lateinit var sessionHelper: SessionHelper

    private val validateCodeViewModel: ValidateCodeViewModel by viewModels()
    private val phone by lazy { intent.getStringExtra("phone")!! }

    /**
     * Registered as a property initializer so the launcher exists before the activity reaches
     * STARTED, which the Activity Result API requires.
     */
    private val purchaseBundleLauncher =
        registerForActivityResult(StartActivityForResult()) { purchaseBundleCoroutine(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityReservationValidateCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.applyThemeInsets(binding.ivBack)
        // Must be set before init runs, since the observers wired there may later read codeId.
        codeId = intent.getStringExtra("code_id")!!

        init()
        setStatusBarTheme()
        analytics.trackEvent("Viewed", null)
    }

    fun init() {
        reservationViewModel.prepare(argPlayers, availabilityTime, mSiteInfo)
        binding.ivBack.setOnClickListener { finish() }
        // The title shows the number formatted for the device locale's country, not the site's.
        binding.tvWhatsYourNumberMessage.setHtml(
            getString(R.string.reservation_verify_code_title,PhoneNumberUtils.formatNumber(phone, Locale.getDefault().country)),false
        )

        validateCodeViewModel.codeResult.observe(this, ::onCodeValidated)
        validateCodeViewModel.resendResult.observe(this, ::onResendResult)

        val containerId = binding.validateCodeFragment.id
        val fragmentArgs = ValidateCodeFragment.createArguments(PinBackground.OUTLINED_RESERVATION, true)
        supportFragmentManager.commit {
            applyTransactionDefaults()
            replace(containerId, ValidateCodeFragment::class.java, fragmentArgs)
        }

        binding.buttonResendCode.apply {
            val buildersResendText = SpannableStringBuilder(getString(R.string.resend_code))

            buildersResendText.applyResendStyle(this@ReservationValidateCodeActivity,0,8)
            text = buildersResendText

            setOnClickListener {
                resendCode()
            }
        }

        val sendAgainString = getString(R.string.reservation_did_not_get_code_message)
        val contactUsText = "Contact Us"
        // start and end bound the first case-insensitive match of "Contact Us" in the localized
        // message.
        val start = sendAgainString.indexOf(contactUsText, ignoreCase = true)
        val end = start + contactUsText.length

        // The "Contact Us" part of the message is styled and made clickable
        val builder = SpannableStringBuilder(sendAgainString)
        builder.applyLinkColor(this,start,end)

        builder.setClickableSpan(start, end) {
            builder.applyContactUs()
        }

        val textView = binding.tvSendAgain
        textView.text = builder
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun resendCode() {
        // The progress overlay stays up until the first emission, then is hidden whatever the
        // status.
        binding.progressLayout.root.visibility = View.VISIBLE
        accountViewModel.sendVerificationCode(phone).observe(this){ resendResult ->
            binding.progressLayout.root.visibility = View.GONE
            // Only SUCCESS and ERROR are handled. Any other status just leaves the spinner hidden.
            when(resendResult!!.status) {
                Resource.Status.SUCCESS -> {
                    codeId = resendResult.data!!
                }

                Resource.Status.ERROR -> {
                    ErrorHandler.showError(resendResult.error, this)
                    analytics.trackEvent("Error",resendResult.error?.message)
                }

                else -> {}
            }
        }
        // Tracked when the request is sent, not when its result arrives.
        analytics.trackEvent("ResendCode",null)
    }

    private fun onResendResult(result: Resource<Boolean>?) {
        // The dialog appears only for a SUCCESS result whose data is non-null.
        result?.takeIf { it.status == Resource.Status.SUCCESS }?.data?.consume {
            ErrorHandler.show(this) { button = resources.getString(R.string.ok) }
        }
    }

    private fun onCodeValidated(response: Resource<Boolean>?) {
        // A null response, null data or false all count as a wrong code.
        if (response?.data == true) {
            // The guest's details for the reservation: the signed-in or else the first member's with the phone, else a new user's.
            val member = validateCodeViewModel.members.run { firstOrNull { it.memberId == accountViewModel.getUser().memberId } ?: firstOrNull() }
            // The phone is saved in E.164 form using the site's country code. The flag member ==
            // null marks a guest with no matching member.
            helper.saveUserInfo(UserInfoForm(UserInfo(member?.firstName, member?.lastName, member?.email,
                PhoneNumberUtils.formatNumberToE164(phone, mSiteInfo.safeCountryCode)), member == null, codeId), mSiteInfo)
            // The result of this launch goes to purchaseBundleCoroutine, which forwards its intent
            // to ReservationCheckoutActivity.
            purchaseBundleLauncher.launch(
                activityResultNewIntent(
                    "code_id" to codeId,
                    AvailabilityTime.AVAILABILITY_TIME to availabilityTime,
                    "players" to argPlayers,
                    "SiteInfo" to mSiteInfo
                )
            )
        } else {
            // Shown for any validation that did not return true.
            showErrorAlertPinNotMatch(this)
        }
    }
}
