/*
 * Shows a reservation contact form prefilled from a UserInfoForm and SiteInfo read from the
 * launching intent. onCreate inflates the binding before calling init(), so every view access in
 * init() has a binding to use. init() fills the fields, attaches the input filters, typing
 * watchers and click handlers, widens the back button's touch area, styles the status bar and
 * starts observing app settings. The offers switch is set last, from the site's country code.
 */
package com.gartalor.mobile.view.activity.reservation

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.TouchDelegate
import android.view.View
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import dagger.hilt.android.AndroidEntryPoint
import di.UserInfoForm
import javax.inject.Inject
import kh.LiveDataPairObserver
import kh.NameInputFilter
import com.gartalor.mobile.databinding.ReservationUserInfoBinding
import mm.ReservationViewModel
import pk.AppSettingsCallback
import base.BaseActivity
import pk.EmailEditorActionListener
import input.ClearErrorOnTypingWatcher
import pk.UserInfoClickListener
import rg.AppSettingsViewModel
import java.util.Locale

@AndroidEntryPoint(BaseActivity::class)
class ReservationUserInfoActivity : Hilt_ReservationUserInfoActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var binding: ReservationUserInfoBinding
    /**
     * Read lazily on first access; if the extra is missing, casting null to the non-null type
     * throws.
     */
    val userInfoForm: UserInfoForm by lazy { intent.getSerializableExtra("UserInfoForm") as UserInfoForm }
    /**
     * The !! throws if the extra is absent; the first read happens in onCreate after init().
     */
    private val siteInfo: SiteInfo by lazy { intent.getParcelableExtra<SiteInfo>("SiteInfo")!! }
    @Inject lateinit var reservationViewModel: ReservationViewModel
    @Inject lateinit var appSettingsViewModel: AppSettingsViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReservationUserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
        // Locale.UK.country is "GB", so a "GB" site leaves the switch unchecked and a "US" site
        // checks it.
        binding.switchOffersEmail.isChecked = siteInfo.safeCountryCode != Locale.UK.country
    }

    fun init() {
        with(binding) {
            // Each field is filled only when its value is non-null, so null values leave the
            // layout's own text.
            userInfoForm.userInfo.email?.let {
                tilEmailInput.setText(it)
            }
            userInfoForm.userInfo.formattedPhone?.let {
                tilPhoneNumberInput.setText(it)
            }
            userInfoForm.userInfo.firstName?.let {
                tilFirstNameInput.setText(it)
            }
            tilFirstNameInput.filters = arrayOf(NameInputFilter())
            userInfoForm.userInfo.lastName?.let {
                tilLastNameInput.setText(it)
            }
            tilLastNameInput.filters = arrayOf(NameInputFilter())

            ivBack.setOnClickListener {
                finish()
            }
            // Enlarge touch area for back button
            (ivBack.parent as View).post {
                val rect = Rect()
                ivBack.getHitRect(rect)
                // The margins are raw pixels, so a 40×40 view at (10,10) becomes the rect
                // (-40,-40,100,100).
                rect.top -= 50 // increase top hit area
                rect.left -= 50 // increase left hit area
                rect.bottom += 50 // increase bottom hit area
                rect.right += 50 // increase right hit area
                (ivBack.parent as View).touchDelegate = TouchDelegate(rect, ivBack)
            }
            // Each input gets a watcher built around its own matching container.
            tilFirstNameInput.addTextChangedListener(ClearErrorOnTypingWatcher(tilFirstName))
            tilLastNameInput.addTextChangedListener(ClearErrorOnTypingWatcher(tilLastName))
            tilPhoneNumberInput.addTextChangedListener(ClearErrorOnTypingWatcher(tilPhoneNumber))
            tilEmailInput.addTextChangedListener(ClearErrorOnTypingWatcher(tilEmail))
            tilEmailInput.setOnEditorActionListener(EmailEditorActionListener(this@ReservationUserInfoActivity))
            buttonSave.setOnClickListener(UserInfoClickListener(0, this@ReservationUserInfoActivity))
            // White status bar with dark status bar icons
            window.statusBarColor = ContextCompat.getColor(this@ReservationUserInfoActivity, R.color.white)
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

            // appSettingsViewModel is injected in super.onCreate, so it is set when init() runs.
            val appSettings = appSettingsViewModel.settingsLiveData()
            // Observing with the activity as lifecycle owner limits delivery to active states and
            // removes the observer on destroy.
            appSettings.observe(
                this@ReservationUserInfoActivity,
                LiveDataPairObserver(appSettings, AppSettingsCallback(this@ReservationUserInfoActivity))
            )
        }
    }
}
