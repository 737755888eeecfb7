/*
 * Sets up the More screen: it shows a fixed version string, lets the header's left icon close the
 * host activity, and observes app settings for the lifetime of the view; a static helper opens a
 * link in WebViewActivity.
 */
package com.gartalor.mobile.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gartalor.base.ui.activities.WebViewActivity
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentMoreBinding
import javax.inject.Inject
import base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import rg.AppSettingsViewModel
import analytics.AnalyticsTracker
import com.gartalor.base.util.delegate.viewBinding
import kh.LiveDataPairObserver

@AndroidEntryPoint(BaseFragment::class)
class MoreFragment : Hilt_MoreFragment(R.layout.fragment_more) {

    @Inject
    lateinit var appSettingsViewModel: AppSettingsViewModel

    @Inject
    lateinit var analytics: AnalyticsTracker

    private val binding: FragmentMoreBinding by viewBinding(FragmentMoreBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shows "<label> <version name>.<build number>"
        binding.tvVersion.text = String.format(
            "%1\$s %2\$s.%3\$s",
            getString(R.string.version),
            "3.83.0",
            166312
        )
        // This ends the whole host activity, not just this fragment.
        binding.header.setOnLeftIconClickListener { requireActivity().finish() }
        val appSettingsLiveData = appSettingsViewModel.settingsLiveData()
        appSettingsLiveData.observe(viewLifecycleOwner, LiveDataPairObserver(appSettingsLiveData) { appSettings ->
        })
    }

    companion object {
        @JvmStatic
        fun openWebView(fragment: MoreFragment, link: String) {
            // The URL is passed under the "link" extra key.
            fragment.startActivity(
                Intent(fragment.activity, WebViewActivity::class.java)
                    .putExtra("link", link)
            )
        }
    }
}
