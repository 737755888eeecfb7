/*
 * Shows a wait-list entry and loads the site it belongs to. onViewCreated adapts the buttons when
 * the host is JtwStatusActivity. observeWaitListStatus saves the status in the shared view model,
 * fetches the site on that view model's scope and dispatcher, and hands the result to
 * WaitListSiteHandler. It must be called only while the view exists, because observing uses
 * viewLifecycleOwner.
 */
package com.gartalor.mobile.view.fragment.visit.jtw

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseFragment
import bm.WaitListSiteHandler
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentOnWaitlistBinding
import com.gartalor.mobile.view.activity.visit.jtw.JtwStatusActivity
import dagger.hilt.android.AndroidEntryPoint
import errors.CheckError
import javax.inject.Inject
import kh.LiveDataPairObserver
import kh.Resource
import com.gartalor.base.data.model.venue.SiteInfo
import ng.WaitListStatusResult
import com.gartalor.base.util.delegate.viewBinding
import analytics.AnalyticsTracker
import viewmodel.AccountViewModel
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class OnWaitListFragment : Hilt_OnWaitListFragment(R.layout.fragment_on_waitlist) {

    @Inject
    lateinit var accountViewModel: AccountViewModel

    @Inject
    lateinit var analytics: AnalyticsTracker

    val binding by viewBinding(FragmentOnWaitlistBinding::bind)

    // Scoped to the parent fragment, or to the activity when there is none.
    val viewModel: OnWaitListViewModel by viewModels(ownerProducer = { parentFragment ?: requireActivity() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            // This uses the same owner expression as the view model scope. In JtwStatusActivity
            // the details button is hidden and the remove button gets the waitlist label.
            if ((parentFragment ?: requireActivity()) is JtwStatusActivity) {
                buttonSeeDetails.visibility = View.GONE
                buttonRemoveMe.text = getString(R.string.remove_from_waitlist)
            }

        }
    }
    fun observeWaitListStatus(waitListStatus: WaitListStatusResult) {
        viewModel.waitListStatus = waitListStatus
        val siteId = waitListStatus.siteId
        val mutable = MutableLiveData<Resource<SiteInfo, CheckError>>()
        // The fetch runs on the view model's scope, so it survives this fragment's view being
        // destroyed. postValue is used because the dispatcher may not be the main thread.
        viewModel.viewModelScope.launch(viewModel.dispatcher) {
            mutable.postValue(viewModel.venuesRepository.getSite(siteId))
        }
        // Each call builds a new LiveData and observer, so calling it twice fetches and handles
        // the site twice.
        mutable.observe(viewLifecycleOwner, LiveDataPairObserver(mutable, WaitListSiteHandler(this, waitListStatus)))
    }
}
