/*
 * Shows one venue screen for a site ID taken from the intent, falling back to the account's
 * current site. onCreate inflates the layout and applies header insets, either at once from
 * DefaultInsets or later through a window-insets listener. It then makes the header's left icon
 * close the screen and calls init. init loads the site from AccountRepository and passes the
 * LiveData results to VenueSiteHandler through LiveDataPairObserver.
 */
package com.gartalor.mobile.view.activity.venue

import analytics.AnalyticsTracker
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import base.BaseActivity
import callbacks.VenueSiteHandler
import com.gartalor.base.data.model.venue.VenueSection
import com.gartalor.mobile.databinding.ActivityVenueBinding
import dagger.hilt.android.AndroidEntryPoint
import extensions.setVisible
import fragments.VenueFragment
import kh.HeaderInsetsHandler
import kh.LiveDataPairObserver
import kh.DefaultInsets
import insets.InsetsListener
import javax.inject.Inject
import account.AccountRepository
import viewmodel.AccountViewModel

@AndroidEntryPoint(BaseActivity::class)
class VenueActivity : Hilt_VenueActivity() {
    /**
     * The value is lazy, so the fallback reads accountViewModel only on first access. That access
     * happens in init, after super.onCreate has run.
     */
    private val siteId: Int by lazy {
        intent.getIntExtra(
            "site_id",
            accountViewModel.currentSiteId()
        )
    }
    private val hideBookingButtons: Boolean by lazy {
        intent.getBooleanExtra("hide_booking_buttons", false)
    }

    companion object {
        const val NO_VALUE = 0
    }

    private lateinit var binding: ActivityVenueBinding

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var accountViewModel: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVenueBinding.inflate(layoutInflater)
        val header = binding.header
        setContentView(binding.root)
        // One handler object is used on both paths below, so the header gets its padding the same
        // way whether insets were already known or arrive later.
        val headerArgos = HeaderInsetsHandler(header, binding.root)

        val insets = DefaultInsets

        // Reuse insets that were already measured, otherwise wait for the root to receive them
        if (insets.topInset >= 0 && insets.bottomInset >= 0 && insets.sideInset >= 0) {
            headerArgos.applyInsets(insets.topInset, insets.bottomInset, insets.sideInset)
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener(binding.root, headerArgos))
        }

        header.setOnLeftIconClickListener { finish() }
        init()
    }

    /**
     * The page count equals the number of sections. Each page gets its section's path under
     * VenueFragment.KEY_PATH in its arguments, so a fragment that is rebuilt can read the path
     * again without this list.
     */
    class VenueFragmentAdapter(activity: VenueActivity, private val sections: List<VenueSection>) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = sections.size

        override fun createFragment(position: Int): Fragment {
            val path: String = sections[position].path
            val fragment = VenueFragment()
            fragment.arguments = bundleOf(VenueFragment.KEY_PATH to path)
            return fragment
        }
    }

    fun init() {
        binding.ivTopTracer.setVisible(false)
        // Reading siteId here triggers the lazy lookup. Observing with this activity as lifecycle
        // owner ties delivery of the loaded site to the screen's lifecycle.
        val liveData = accountRepository.loadSite(siteId)
        liveData.observe(this, LiveDataPairObserver(liveData, VenueSiteHandler(1, this)))
    }
}
