package com.gartalor.mobile.viewModel

import account.AccountRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource
import visit.VisitRepository
import waittime.WaitTimeResult

/** The estimated wait at the member's chosen site: what a party joining its waitlist now would wait. */
@HiltViewModel
class WaitTimeViewModel @Inject constructor(
    private val visitRepository: VisitRepository,
    private val accountRepository: AccountRepository
) : ViewModel() {
    /**
     * Only this class sets values. Screens see the read-only LiveData.
     */
    private val results = MutableLiveData<Resource<WaitTimeResult>>()
    val waitTimeResults: LiveData<Resource<WaitTimeResult>> get() = results

    /** The wait-time request of the member at the chosen site. */
    val reservationWaitTimeRequest: QueryRequest
        get() = visitRepository.waitTimeRequest(accountRepository.cachedSiteId ?: accountRepository.defaultSiteId())

    fun getEstimatedWaitTime(request: QueryRequest) {
        // setValue needs the main thread, so the stream must deliver there. Each call adds a
        // subscription, and results land in the order they finish.
        visitRepository.getEstimatedWaitTime(request).subscribe { results.value = it }
    }
}
