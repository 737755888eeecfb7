/*
 * Shows the status of a waitlist entry for a visit. onCreate inflates the layout, pads the header
 * from cached insets or waits for them, and may show a popup from a join-waitlist result. It then
 * either loads the site for a waitlist status passed in the intent, or shows progress and observes
 * the upcoming visit. A fragment lifecycle callback, registered in onCreate and removed in
 * onDestroy, refreshes the activity when a full-screen fragment detaches.
 */
package com.gartalor.mobile.view.activity.visit.jtw

import android.content.Intent
import android.os.Bundle

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.gartalor.mobile.R
import com.gartalor.mobile.ui.activity.MainActivity

import ek.DialogRequestHandler

import em.FullScreenFragment

import fc.showProgress

import fh.BaseDialog
import fh.PopupDialog

import hk.UpcomingVisitResultHandler

import hm.ActivityHelper

import insets.InsetsListener

import kh.HeaderInsetsHandler
import kh.LiveDataPairObserver
import kh.DefaultInsets
import kh.setStatusBarTheme

import com.gartalor.mobile.databinding.ActivityJtwStatusBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import ng.JoinWaitlistResult
import ng.WaitListStatusResult

import analytics.AnalyticsTracker

import account.AccountRepository
import viewmodel.AccountViewModel
import rg.AppSettingsViewModel

import base.BaseActivity
import tk.VenueResultHandler

import um.UpcomingVisitViewModel

import af.DialogController

import ah.MainNavigation

@AndroidEntryPoint(BaseActivity::class)
class JtwStatusActivity : Hilt_JtwStatusActivity(), BaseDialog.Listener {

    @Inject
    lateinit var accountViewModel: AccountViewModel
    @Inject
    lateinit var upcomingVisitViewModel: UpcomingVisitViewModel
    @Inject
    lateinit var accountRepository: AccountRepository
    lateinit var appSettingsViewModel: AppSettingsViewModel

    lateinit var analyticsTracker: AnalyticsTracker
    lateinit var binding: ActivityJtwStatusBinding
    lateinit var dialogController: DialogController

    /**
     * Read lazily on first access from the extra keyed "JOIN_WAITLIST_RESULT"; it is null when the
     * intent lacks that extra.
     */
    private val joinWaitlistResult: JoinWaitlistResult? by lazy {
        intent.getParcelableExtra<JoinWaitlistResult>("JOIN_WAITLIST_RESULT")
    }

    override fun onDialogDismissed(requestCode: Int) {
    }

    /**
     * Only request code 104 is acted on; every other code is ignored.
     */
    override fun onRequestResult(requestCode: Int) {
        if (requestCode == 104) {
            DialogRequestHandler.handle(this, dialogController)
        }
    }

    /**
     * Back presses go through navigateBack instead of the default finish.
     */
    override fun onBackPressed() {
        navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityJtwStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Use the cached insets when they are known, otherwise wait for the first insets dispatch
        val insetsMonitor = HeaderInsetsHandler(binding.header, binding.root)
        // A negative cached value means the insets are not yet known, so both must be zero or more
        // to apply them at once; the side inset fills both horizontal arguments.
        if (DefaultInsets.topInset >= 0 && DefaultInsets.sideInset >= 0) {
            insetsMonitor.applyPadding(DefaultInsets.topInset, DefaultInsets.sideInset, DefaultInsets.sideInset)
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener(binding.root, insetsMonitor))
        }
        binding.apply {
            setStatusBarTheme()
        }

        // The popup appears only when a join result was passed: platinum members get
        // platinumTimeSavedHTML, others lifetimeMemberPopupHTML, and !! throws if the chosen text
        // is null.
        joinWaitlistResult?.also { joinWaitlistResult ->
            val name = accountViewModel.getUser().firstName
            val body = if (accountViewModel.isPlatinumMember()) {
                joinWaitlistResult.platinumTimeSavedHTML!!
            } else {
                joinWaitlistResult.lifetimeMemberPopupHTML!!
            }

            PopupDialog.show(
                fragmentManager = supportFragmentManager,
                header = getString(R.string.platinum_popup_header, name),
                body = body,
                primaryText = getString(R.string.platinum_popup_primary_text),
                hideSecondaryButton = true
            )
        }
        // The extra is read again after the null check, so the !! below cannot fail.
        if (intent.getParcelableExtra<WaitListStatusResult>("GetWaitListStatusResult") != null) {
            val waitlistStatus = intent.getParcelableExtra<WaitListStatusResult>("GetWaitListStatusResult")

            observeWaitlistStatus(waitlistStatus!!)

        } else {
            // With no status passed, progress shows until the upcoming-visit result reaches its
            // handler.
            binding.progressLayout.showProgress()
            val upcomingVisit = upcomingVisitViewModel.getUpcomingVisit()
            upcomingVisit.observe(this, LiveDataPairObserver(upcomingVisit, UpcomingVisitResultHandler(1, this)))
        }

        // Passing false means fragments nested inside other fragments are not reported.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleListener, false)
    }


    override fun onDestroy() {
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleListener)
        super.onDestroy()
    }

    private val fragmentLifecycleListener = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            // Matching is by simple class name only, so a subclass with another name does not
            // trigger a refresh.
            if (f::class.java.simpleName == FullScreenFragment::class.java.simpleName) {
                ActivityHelper.refresh(this@JtwStatusActivity)
            }
        }
    }

    fun navigateBack() {
        // From main, finishing reveals it; otherwise tab 1 is chosen and CLEAR_TOP clears
        // activities above an existing MainActivity.
        if (intent.getBooleanExtra("fromMain", false)) {
            // Back to MAIN activity
            finish()
        } else {
            MainNavigation.setSelectedTab(1)

            startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            overridePendingTransition(R.anim.exit_to_right, R.anim.exit_to_right)
        }
    }

    /**
     * The site is looked up by siteId, and its handler gets both the venue result and this
     * waitlist status.
     */
    fun observeWaitlistStatus(waitlistStatus: WaitListStatusResult) {
        val venue = accountRepository.loadSite(waitlistStatus.siteId)
        venue.observe(this, LiveDataPairObserver(venue, VenueResultHandler(this, waitlistStatus)))
    }
}
