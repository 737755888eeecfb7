/*
 * Keeps wait-list state shared by fragments whose view model is scoped to the same parent fragment
 * or activity. It exposes its injected dispatcher and repositories so the fragment can launch
 * fetches itself, and it keeps the saved status and the selected venue.
 */
package com.gartalor.mobile.view.fragment.visit.jtw

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import errors.CheckError
import javax.inject.Inject
import kh.Resource
import com.gartalor.base.data.model.venue.SiteInfo
import kotlinx.coroutines.CoroutineDispatcher
import visit.VisitRepository
import ng.SiteStatus
import ng.WaitListStatusResult
import account.AccountRepository
import repositories.VenuesRepository
import analytics.AnalyticsTracker

@HiltViewModel
class OnWaitListViewModel @Inject constructor(
    val dispatcher: CoroutineDispatcher,
    val venuesRepository: VenuesRepository,
    val visitRepository: VisitRepository,
    val accountRepository: AccountRepository,
    val analytics: AnalyticsTracker,
) : ViewModel() {

    val mutableResult = MutableLiveData<Resource<SiteStatus, CheckError>>()
    /**
     * This is the same object as mutableResult and is still typed as mutable, so callers can post
     * through either name.
     */
    val result: MutableLiveData<Resource<SiteStatus, CheckError>> = mutableResult

    // Saved Waitlist status result
    var waitListStatus : WaitListStatusResult? = null

    /**
     * It starts as null and is set only from outside this class.
     */
    var selectedVenue: SiteInfo? = null
}
