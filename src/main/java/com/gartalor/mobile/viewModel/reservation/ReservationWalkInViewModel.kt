/*
 * Builds walk-in UI state for a booking's site from two sources. One is a live pairing of site and
 * check-in data that becomes a WalkInForm. The other is an on-demand WalkInState. refresh calls
 * computeWalkInState, which can fall through to resolveWalkInAction, and writes the result into
 * walkInStateFlow, which starts as WalkInsWelcome. computeWalkInState can also schedule a later
 * reset back to WalkInsWelcome.
 */
package com.gartalor.mobile.viewModel.reservation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import resource.Resource
import resource.Resource.Status
import dagger.hilt.android.lifecycle.HiltViewModel
import errors.CheckError
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import repository.WalkInRepository
import reservation.CombinedWalkIn
import reservation.WalkInForm
import reservation.WalkInState
import androidx.lifecycle.map
import kotlinx.coroutines.flow.first
import model.TimeSlot
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import tracking.TrackingContext

@HiltViewModel
class ReservationWalkInViewModel @Inject constructor(
    val dispatcher: CoroutineDispatcher,
    val repository: WalkInRepository,
    val walkInService: WalkInRepository,
    val walkInDataSource: WalkInRepository
) : ViewModel() {

    /**
     * combine first emits once both sides have a value, then again on each change to either side.
     * Check-in resources without data are unwrapped and dropped. Equal consecutive pairs are
     * suppressed.
     */
    val walkInFlow: Flow<CombinedWalkIn> = repository.site.filterNotNull()
        .combine(
            repository.checkIn.filterNotNull()
                .transform { checkIn -> emit(checkIn.data) }
                .filterNotNull()
        ) { site, checkInInfo -> CombinedWalkIn(site, checkInInfo) }
        .distinctUntilChanged()
    val walkIn = walkInFlow.asLiveData(viewModelScope.coroutineContext)
    val walkInStateFlow = MutableStateFlow<WalkInState>(WalkInState.WalkInsWelcome)
    val walkInState = walkInStateFlow.asLiveData(viewModelScope.coroutineContext)

    /**
     * This is the same LiveData instance as walkInState.
     */
    val welcomeUiState = walkInState

    /** The window from when a bay is free (after the wait) to closing, while the site takes walk-ins. */
    val walkInUiState = walkIn.map { (site, checkIn) ->
        val now = LocalTime.now(site.zoneId)
        // Example: at 18:00 with a 20-minute wait and 120 minutes until the state changes, the
        // slot is 18:20 to 20:00. A non-positive count gives LocalTime.MAX as the end. The slot is
        // null when the site is not open for Jtw. A selectedTime that is not ISO local date-time
        // text makes parse throw.
        WalkInForm(
            timeSlot = TimeSlot(
                now.plusMinutes(checkIn.waitTime.waitTimeMinutes.toLong()),
                site.minutesUntilVenueOpenStateChangesTodayForJtw().takeIf { it > 0 }?.let(now::plusMinutes) ?: LocalTime.MAX // open past midnight
            ).takeIf { site.isOpenForJtw },
            preferredTime = repository.reservations.state.value.selectedTime?.let { LocalDateTime.parse(it.dateTime).toLocalTime() },
            isEndTimeExcluded = true,
            isExpanded = false,
            site = site,
            trackingContext = TrackingContext.Reservation,
        )
    }

    /** The walk-in state of the booking's site, afresh. */
    fun refresh() {
        // This runs on viewModelScope's default dispatcher, not the injected one.
        viewModelScope.launch {
            // first() waits for one emission. If that emission is null, the state is left
            // unchanged.
            val siteId = repository.site.first()?.siteId ?: return@launch
            walkInStateFlow.value = computeWalkInState(siteId)
        }
    }

    suspend fun computeWalkInState(siteId: Int): WalkInState {
        // check in info returns wait time
        val siteResource = walkInDataSource.getSite(siteId)
        // A success that carries no data is turned into an error, so only real site info reaches
        // fetchCheckInInfo.
        val checkInResource = when (siteResource.status) {
            Status.SUCCESS -> siteResource.data?.let { siteInfo ->
                walkInDataSource.fetchCheckInInfo(siteInfo)
            } ?: Resource.error(CheckError(message = "We've encountered an error. Please try again later"))
            Status.ERROR -> Resource.error(siteResource.error)
        }
        // site info tells whether the venue is open for JTW
        val site = repository.getSite(siteId).data
        val checkInInfo = when (checkInResource.status) {
            Status.SUCCESS -> checkInResource.data
            Status.ERROR -> return WalkInState.Error
        }
        // A successful check-in with no data skips the wait checks and goes straight to the
        // wait-list decision.
        if (checkInInfo == null) {
            return resolveWalkInAction(siteId)
        }
        // reduce the results to booleans
        val walkInWait = checkInInfo.waitTime.waitTimeMinutes <= 15
        val siteWalkInAvailable = site?.isOpenForJtw ?: false
        // A null waitListInfo makes this false, because == false needs a non-null value.
        val canJoinWaitList = checkInInfo.canJoinWaitList &&
                checkInInfo.waitListInfo?.isWaitListFull == false &&
                !checkInInfo.existingReservationToday &&
                siteWalkInAvailable

        val minutesUntilOpen = site?.minutesUntilVenueOpenStateChangesTodayForJtw() ?: 0L

        // For example, 30 minutes gives a delay of 1,800,000 ms. Each call starts its own timer,
        // which stops only when viewModelScope is cancelled.
        if (minutesUntilOpen > 0L) {
            viewModelScope.launch {
                delay(minutesUntilOpen * 60_000L)
                walkInStateFlow.value = WalkInState.WalkInsWelcome
            }
        }

        // A short wait is checked before wait-list eligibility, so a site with both shows the
        // estimate.
        return if (siteWalkInAvailable) when {
            walkInWait -> WalkInState.WalkInEstimate
            canJoinWaitList -> resolveWalkInAction(siteId)
            else -> WalkInState.WalkInsWelcome
        } else WalkInState.WalkInsWelcome
    }

    /**
     * Returns JTW only when both the site and the global feature config enable the wait list.
     * Missing config data counts as disabled, and any failed call gives Error.
     */
    suspend fun resolveWalkInAction(siteId: Int): WalkInState {
        val siteResource = walkInService.getSite(siteId)
        val watPacSupport = when (siteResource.status) {
            Status.SUCCESS -> siteResource.data?.let { siteInfo ->
                val featureConfig = walkInService.getConfig()
                when (featureConfig.status) {
                    Status.SUCCESS -> Resource.success(
                        siteInfo.waitListEnabled && featureConfig.data?.features?.waitListEnabled == true
                    )
                    Status.ERROR -> Resource.error(featureConfig.error)
                }
            } ?: Resource.error(CheckError(message = "We've encountered an error. Please try again later"))
            Status.ERROR -> Resource.error(siteResource.error)
        }
        return when (watPacSupport.status) {
            Status.SUCCESS -> if (watPacSupport.data == true) WalkInState.JTW else WalkInState.WalkInsWelcome
            Status.ERROR -> WalkInState.Error
        }
    }
}
