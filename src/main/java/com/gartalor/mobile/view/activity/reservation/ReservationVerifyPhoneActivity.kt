/*
 * Reservation screen that collects a phone number and requests a verification code for it.
 * onCreate inflates the view binding, pads the header for system insets, stores the binding and
 * then calls init. init hands the intent extras to the reservation view model, connects the common
 * view model's error and loading LiveData to handlers, wires the send button and observes app
 * settings. The companion's sendVerificationCode either reports a missing number or shows the
 * progress layout, sends the request and passes its result through a LiveData to SendCodeCallback.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.data.network.result.account.VerificationResult
import com.gartalor.base.ui.fragment.common.CommonViewModel
import com.gartalor.mobile.R
import availability.AvailabilityTime
import com.gartalor.mobile.databinding.ActivityReservationVerifyPhoneBinding
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import pk.LoadingHandler
import pk.SendCodeCallback
import pk.ShowErrorHandler
import pk.AppSettingsHandler
import viewmodel.AccountViewModel
import rg.AppSettingsViewModel
import booking.ReservationDetailsViewModel
import wf.SendVerificationCodeRequest
import ik.ClickListener
import jb.ResultObserver
import insets.InsetsListener
import kh.DefaultInsets
import kh.LiveDataPairObserver
import kh.HeaderInsetsHandler
import kh.setStatusBarTheme

@AndroidEntryPoint(BaseActivity::class)
class ReservationVerifyPhoneActivity : Hilt_ReservationVerifyPhoneActivity() {
    private val phoneViewModel by viewModels<ReservationDetailsViewModel>()
    private val fragmentViewModel by viewModels<CommonViewModel> { CommonViewModel.Factory() }
    lateinit var binding: ActivityReservationVerifyPhoneBinding

    /**
     * Defaults to 2 when the intent has no "players" extra.
     */
    private val playerCount by lazy { intent.getIntExtra("players", 2) }
    /**
     * Lazy, so the non-null assertion only throws on first access, which happens in init.
     */
    private val mSiteInfo by lazy { intent.getParcelableExtra<SiteInfo>("SiteInfo")!! }
    private val availabilityTime by lazy { intent.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME)!! as AvailabilityTime }

    @Inject
    lateinit var accountViewModel: AccountViewModel
    @Inject
    lateinit var appSettingsViewModel: AppSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewBinding = ActivityReservationVerifyPhoneBinding.inflate(layoutInflater)
        val rootView = viewBinding.root
        setContentView(rootView)

        val toolbarInsets = HeaderInsetsHandler(
            header = viewBinding.ivBack,
            root = rootView
        )

        // apply toolbar insets
        if (
            DefaultInsets.topInset >= 0
            && DefaultInsets.sideInset >= 0
        ) toolbarInsets.applyPadding(
            top = DefaultInsets.topInset,
            start = DefaultInsets.sideInset,
            end = DefaultInsets.sideInset
        )
        else {
            // Used when either stored inset is negative: padding is then applied by the listener
            // when insets are dispatched to the root instead of immediately.
            ViewCompat.setOnApplyWindowInsetsListener(
                rootView,
                InsetsListener(
                    root = rootView,
                    handler = toolbarInsets
                )
            )
        }

        // Must be assigned before init, because sendVerificationCode reads binding through the
        // activity.
        binding = viewBinding

        setStatusBarTheme()

        init()
    }

    fun init() {
        // First read of all three lazy intent extras, so a missing SiteInfo or AvailabilityTime
        // extra fails here.
        phoneViewModel.prepare(playerCount, availabilityTime, mSiteInfo)

        fragmentViewModel.errorMessage.observe(this, ShowErrorHandler(this))
        fragmentViewModel.isLoading.observe(this, LoadingHandler(this))
        binding.buttonSendCode.setOnClickListener(ClickListener(1, this))

        val settings = appSettingsViewModel.settingsLiveData()
        // The settings LiveData is passed both as the observed source and into the observer
        // wrapper.
        settings.observe(this, LiveDataPairObserver(settings, AppSettingsHandler(this, 0, this)))
    }

    companion object {
        const val NO_FLAGS = 0
        /**
         * Reaches the activity's private view models from the companion, so callers only need the
         * activity instance.
         */
        fun sendVerificationCode(activity: ReservationVerifyPhoneActivity, phoneNumber: String?) {
            if (phoneNumber == null) {
                activity.fragmentViewModel.showError(activity.getString(R.string.phone_number_input_error))
            } else {
                // Shown before the request starts.
                activity.binding.progressLayout.root.visibility = View.VISIBLE
                val repository = activity.accountViewModel.repository
                // Bridges the request's subscriber to LiveData so the callback is delivered under
                // the activity's lifecycle.
                val result = MutableLiveData<Any>()
                repository.apiClient.execute(
                    SendVerificationCodeRequest(
                        phoneNumber,
                        null
                    ),
                    VerificationResult::class.java,
                    false
                ).subscribe(ResultObserver(result))
                result.observe(activity, LiveDataPairObserver(result, SendCodeCallback(activity, phoneNumber, NO_FLAGS)))
            }
        }
    }
}
