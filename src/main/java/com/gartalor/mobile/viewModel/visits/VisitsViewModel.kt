package com.gartalor.mobile.viewModel.visits

import analytics.AnalyticsTracker
import com.gartalor.mobile.view.fragment.visit.cards.GoogleMaps
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import errors.CheckError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import account.AccountRepository
import repository.AppSettingsRepository
import repositories.VenuesRepository
import com.gartalor.base.data.model.venue.SiteInfo
import visit.VisitRepository
import visitdetails.VisitDetails
import ng.WaitListStatusResult

@HiltViewModel
class VisitsViewModel @Inject constructor(
    private val repository: VisitRepository,
    private val appSettingsRepository: AppSettingsRepository,
    private val venuesRepository: VenuesRepository,
    private val accountRepository: AccountRepository,
    private val visitRepository: VisitRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val waitListStore: VisitRepository,
    private val analytics: AnalyticsTracker
) : ViewModel() {
    private var waitListOpen: Boolean? = null
    private var currentStatus: WaitListStatusResult? = null

    private val _statusData = MutableLiveData<WaitListStatusResult>()
    val status: LiveData<WaitListStatusResult> get() = _statusData
    private val _visitAndSiteData = MutableLiveData<Pair<VisitDetails?, SiteInfo?>>()
    val visitAndSite: LiveData<Pair<VisitDetails?, SiteInfo?>> get() = _visitAndSiteData
    private val _siteInfoData = MutableLiveData<SiteInfo?>()
    val siteInfo: LiveData<SiteInfo?> get() = _siteInfoData
    private val _alertsData = MutableLiveData<CheckError?>()
    val alerts: LiveData<CheckError?> get() = _alertsData
    private val _waitListEnabledData = MutableLiveData<Boolean>()
    val waitListEnabled: LiveData<Boolean> get() = _waitListEnabledData
    val isLoading = accountRepository.isLoading.asFlow()

    // Set by updateState: 4 in a bay, 1 has a wait-list status, 2 wait list open at the site, 3 otherwise
    var bayState = 3

    init {
        Log.d("TAG", "VisitsViewModel: init")
        viewModelScope.launch {
            // Each loaded site sets waitListEnabled to its wait-list setting.
            siteInfo.asFlow().collect { _waitListEnabledData.value = it?.waitListEnabled }
        }
    }

    // Use this flow for triggering updates: refresh() counts up, as a StateFlow drops a value equal to the last
    val refreshTrigger = MutableStateFlow(0)

    // Re-emits each time refreshTrigger is updated
    val uiState = refreshTrigger.asStateFlow().transform { trigger -> emit(trigger) }.asLiveData(viewModelScope.coroutineContext)

    private val _navigation = MutableLiveData<GoogleMaps?>()
    /** Where the member asked to go (the Visits tab opens it, then clears it). */
    val navigation: LiveData<GoogleMaps?> get() = _navigation

    init {
        // Each trigger value, the first one included, loads today's visit again.
        viewModelScope.launch { refreshTrigger.collect { load() } }
    }

    fun refresh() {
        refreshTrigger.value++
    }

    fun navigateTo(target: GoogleMaps?) {
        _navigation.value = target
    }

    /** Loads the member's visit today (the chosen site's unless the member is expected elsewhere) and posts it. */
    private fun load() {
        accountRepository.isLoading.value = true
        visitRepository.getTodaysVisit(accountRepository.cachedSiteId ?: accountRepository.defaultSiteId()).subscribe { result ->
            accountRepository.isLoading.value = false
            val today = result.data ?: return@subscribe run { _alertsData.value = result.error }
            today.member?.let { accountRepository.account = it }
            currentStatus = today.visit.waitListStatus?.status
            currentStatus?.let { _statusData.value = it }
            waitListOpen = today.site.isOpenForJtw
            updateState(today.site, today.visit, currentStatus)
            _siteInfoData.value = today.site
            _visitAndSiteData.value = today.visit to today.site
        }
    }



    // Update state to compute bayState
    fun updateState(
        siteInfo: SiteInfo,
        currentVisit: VisitDetails?,
        currentStatus: WaitListStatusResult?
    ) {

        // An explicit status wins over the visit's own wait-list status; either being non-null
        // marks the status active.
        var status = currentStatus ?: currentVisit?.waitListStatus?.status
        var statusActive = status != null
        var isInBay = currentVisit?.inBayDetails?.isInBay == true || currentStatus?.inBay == true

        // Order decides precedence: being in a bay beats an active status, which beats an open
        // wait list. Example: in a bay with a status gives 4, not 1.
        this.bayState = when {

            isInBay -> {
                4
            }

            statusActive -> {
                1
            }

            // waitListOpen is set by load from the site's JTW open state.
            waitListOpen == true && siteInfo.waitListEnabled -> {
                2
            }

            else -> {
                3
            }
        }
    }

}
