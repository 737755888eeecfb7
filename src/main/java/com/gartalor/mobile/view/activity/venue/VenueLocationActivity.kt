/*
 * Shows a venue's location screen with its name, address, phone, map, directions, an optional Lyft
 * button and an ETA area whose displayed child tracks the location lookup. onCreate inflates the
 * binding, applies insets, forwards each lifecycle call to the MapView, runs init and then checks
 * location permission without prompting. A location flows from checkLocationPermission through
 * fetchLocation into locationHelper.requestLocation, and a non-null result goes to
 * upcomingVisitViewModel.visits, which a VisitObserver watches. Every failure path (denied
 * permission, location services off, null location or error) shows ETA child 2, while child 0 is
 * shown just before a request starts.
 */
package com.gartalor.mobile.view.activity.venue

import base.BaseActivity
import activity.DirectionsClickListener
import activity.LyftAvailabilityHandler
import activity.MapReadyCallback
import activity.MyLocationClickListener
import activity.VisitObserver
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.util.permissions.ActivityPermissionUtil
import com.gartalor.base.util.permissions.PermissionUtil
import com.gartalor.mobile.App
import com.gartalor.mobile.databinding.ActivityVenueLocationBinding
import com.gartalor.mobile.view.helper.ActivityLocationHelper
import dagger.hilt.android.AndroidEntryPoint
import dialog.RequestDialog
import insets.InsetsListener
import javax.inject.Inject
import launch.LaunchTarget
import listeners.ViewClickListener
import navigation.Navigator
import phone.PhoneNumberTypes
import analytics.AnalyticsTracker
import kh.HeaderInsetsHandler
import kh.DefaultInsets
import kh.LiveDataPairObserver
import utils.applySpans
import viewmodel.AccountViewModel
import rg.AppSettingsViewModel
import um.UpcomingVisitViewModel

@AndroidEntryPoint(BaseActivity::class)
class VenueLocationActivity : Hilt_VenueLocationActivity(), RequestDialog.Listener {
    @Inject
    lateinit var accountViewModel: AccountViewModel

    @Inject
    lateinit var appSettingsViewModel: AppSettingsViewModel

    @Inject
    lateinit var upcomingVisitViewModel: UpcomingVisitViewModel

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    lateinit var locationHelper: ActivityLocationHelper

    @JvmField
    @Inject
    var launchTarget: LaunchTarget? = null

    /**
     * Read lazily from the "SiteInfo" intent extra on first use, which is at latest init; the `as`
     * cast throws if the extra is absent or of another type.
     */
    val siteInfo: SiteInfo by lazy { intent.getSerializableExtra("SiteInfo") as SiteInfo }
    lateinit var permissionUtil: ActivityPermissionUtil
    /**
     * Passed as unsetValue.toInt(), which is -1, when reopening the venue on dialog action 105.
     */
    private val unsetValue: Double = -1.0
    private lateinit var binding: ActivityVenueLocationBinding
    override fun onDialogDismissed(requestCode: Int) {
    }

    override fun onDialogAction(requestCode: Int) {
        // Only request codes 104 and 105 do anything, and any other code is ignored.
        when (requestCode) {
            104 -> Navigator.navigate(this, launchTarget)
            105 -> App.AppProvider.get().openVenue(siteInfo, true, unsetValue.toInt())
        }
    }

    fun init() {
        locationHelper = ActivityLocationHelper(this)

        //Check permission
        permissionUtil = ActivityPermissionUtil(
            this, PermissionUtil.PermissionType.LOCATION, true,
            {
                // On grant, force is true, so fetchLocation skips its location-services check and
                // requests a location at once.
                fetchLocation(true)
            },
            {
                // On denial, show the unavailable ETA state.
                binding.etaContainer.displayedChild = 2
            })

        binding.header.setOnLeftIconClickListener { finish() }
        binding.buttonMyLocation.setOnClickListener(MyLocationClickListener(binding, this))
        binding.tvVenueName.text = siteInfo.name
        binding.tvVenueAddress.text = siteInfo.getFullAddress()
        // Coming-soon venues show the label and switch the view flipper to child 1; other venues
        // leave both as inflated.
        if (siteInfo.isSiteComingSoon) {
            binding.tvComingSoon.visibility = View.VISIBLE
            binding.viewFlipper.displayedChild = 1
        }

        binding.tvPhone.let {
            val spannable =
                SpannableStringBuilder(siteInfo.formattedNumber).apply {
                    applySpans(
                        this, this@VenueLocationActivity, 0, 12
                    )
                }
            it.text = spannable
            // The phone text is only tappable when getType returns 1; otherwise the number is
            // shown with no click handling.
            if (PhoneNumberTypes.getType(siteInfo.phone) == 1) {
                it.setOnClickListener {
                    showDialog(RequestDialog.PHONE_REQUEST_CODE)
                }
            }
        }
        binding.mapView.getMapAsync(MapReadyCallback(this))
        binding.buttonDirections.setOnClickListener(DirectionsClickListener(siteInfo, this))
        // Lyft availability is observed only for Lyft-enabled sites, and the handler receives each
        // settings update for as long as this activity is alive.
        if (siteInfo.isLyftEnabled) {
            binding.buttonLyft.visibility = View.VISIBLE
            appSettingsViewModel.settingsLiveData().observe(this, LyftAvailabilityHandler(siteInfo, this, this))
        } else {
            binding.buttonLyft.visibility = View.GONE
        }
        binding.buttonNotifyMe.setOnClickListener(ViewClickListener(this, 2))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationHelper = ActivityLocationHelper(this)
        binding = ActivityVenueLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(HeaderInsetsHandler(binding.header, binding.root)) {
            // Cached insets are applied directly only when all three are non-negative; if any is
            // negative, for example topInset -1, the root waits for the window insets listener
            // instead.
            if (DefaultInsets.topInset >= 0 && DefaultInsets.bottomInset >= 0 && DefaultInsets.sideInset >= 0) {
                applyInsets(DefaultInsets.topInset, DefaultInsets.bottomInset, DefaultInsets.sideInset)
            } else {
                ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener(binding.root, this))
            }
        }

        WindowCompat.getInsetsController(window, window.decorView)
                .isAppearanceLightStatusBars = true
        // The MapView must get onCreate with the saved state before getMapAsync in init, and each
        // lifecycle method below forwards to it.
        binding.mapView.onCreate(savedInstanceState)
        init()
        // Must run after init because permissionUtil is set there; false means opening the screen
        // never shows a permission prompt.
        checkLocationPermission(false)
    }

    override fun onDestroy() {
        binding.mapView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    override fun onPause() {
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    fun checkLocationPermission(forceGetLocation: Boolean) {
        if (permissionUtil.isGranted()) {
            fetchLocation(forceGetLocation)
        } else {
            // Only a forced check asks for permission; an unforced one just shows the unavailable
            // state.
            if (forceGetLocation) permissionUtil.requestPermissions() else binding.etaContainer.displayedChild = 2
        }
    }

    @SuppressLint("MissingPermission")
    private fun fetchLocation(forceGetLocation: Boolean) {
        Log.d("TAG", "getLocation: forceGetLocation: $forceGetLocation")
        // Unforced fetches first check that device location is on: API 28+ asks LocationManager,
        // while older versions read LOCATION_MODE and treat a missing setting as off.
        if (!forceGetLocation) {
            val locationEnabled: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                lm.isLocationEnabled
            } else {
                val locationProviders: Int = try {
                    Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                    Settings.Secure.LOCATION_MODE_OFF
                }
                locationProviders != Settings.Secure.LOCATION_MODE_OFF
            }
            if (!locationEnabled) {
                binding.etaContainer.displayedChild = 2
                return
            }
        }
        binding.etaContainer.displayedChild = 0
        locationHelper.requestLocation(
            { location ->
                location?.let {
                    accountViewModel.locationHolder.location = location
                    val visits = upcomingVisitViewModel.visits(siteInfo.siteId, location)
                    visits.observe(
                        this@VenueLocationActivity,
                        LiveDataPairObserver(visits, VisitObserver(this@VenueLocationActivity))
                    )
                } ?: run {
                    // A null location shows the unavailable state, as does the error callback
                    // below.
                    binding.etaContainer.displayedChild = 2
                }
            },
            {
                binding.etaContainer.displayedChild = 2
            })
    }

}
