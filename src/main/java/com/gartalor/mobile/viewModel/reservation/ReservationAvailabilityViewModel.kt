/*
 * Turns the availability repository's flows (time slots, venue, availability state, bundles) into
 * LiveData streams for the reservation screen. bayState and status show their value only while
 * isEligible holds, and isEligible reads the repository's bundle credits and session as well as
 * the state. removeBundleRedemption changes the shared state and then fetches availability again
 * from the changed state. updatePreferredTime writes the chosen date and time into the store's
 * state.
 */
package com.gartalor.mobile.viewModel.reservation

import analytics.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import booking.AvailabilityResult
import booking.AvailabilityState
import bundles.RedeemBundleDto
import calendar.CalendarDay
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import org.threeten.bp.LocalTime
import org.threeten.bp.temporal.ChronoUnit
import repositories.AvailabilityRepository

class ReservationAvailabilityViewModel
    (
    val dispatcher: CoroutineDispatcher,
    val repository: AvailabilityRepository,
    val tracker: AnalyticsTracker,
) : ViewModel() {

    val loading = MutableLiveData(false)

    // Passes on time slots and venue values as each arrives, interleaved and with nulls skipped,
    // so observers get either kind.
    val availability = merge(
        repository.timeSlots.filterNotNull().transform { emit(it) },
        repository.venue.filterNotNull().transform { emit(it) },
    ).asLiveData(viewModelScope.coroutineContext)

    val timeSlots = repository.state.filterNotNull().transform { emit(it) }
        .asLiveData(viewModelScope.coroutineContext)

    // combine waits until both flows have emitted. timeSlots is not null-filtered here, so a null
    // slots value can be paired with a state.
    val venueState = combine(repository.timeSlots, repository.state.filterNotNull()) { slots, state ->
        slots to state
    }.asLiveData(viewModelScope.coroutineContext)

    // Emits nothing until state and bundles are non-null and venue has emitted, then sends a new
    // Triple whenever any of the three changes.
    val bundleState =
        combine(
            repository.state.filterNotNull(),
            repository.venue,
            repository.bundles.filterNotNull(),
        ) { state, venue, bundles ->
            Triple(state, venue, bundles)
        }.asLiveData(viewModelScope.coroutineContext)

    val bayState = combine(repository.state.filterNotNull(), repository.venue) { state, venue ->
        if (isEligible(state)) venue else null
    }.asLiveData(viewModelScope.coroutineContext)

    val pricing =
        repository.state.filterNotNull().transform { emit(it) }.asLiveData(viewModelScope.coroutineContext)

    // The first flow is a fresh MutableStateFlow that is never updated, so status is either Ready
    // or null and is worked out again for each non-null state.
    val status = combine(
        MutableStateFlow(AvailabilityResult.Status.Ready),
        repository.state.filterNotNull(),
    ) { status, state ->
        if (isEligible(state)) status else null
    }.asLiveData(viewModelScope.coroutineContext)

    fun removeBundleRedemption()
    {
        viewModelScope.launch(dispatcher) {
            // updateAndGet applies the change atomically and returns the new value. When the
            // current state is null, it stays null and no fetch happens.
            val updated = repository.state.updateAndGet {
                // Keeps the existing bundle, if any, but marks the state IsNotRedeeming.
                val redeemBundleDto = RedeemBundleDto(
                    it?.redeemBundleDto?.redeemBundle, RedeemBundleDto.RedemptionState.IsNotRedeeming)
                it?.copy(redeemBundleDto = redeemBundleDto)
            }

            updated?.let {
                // The request is built from the updated state, so availability reloads without the
                // redemption.
                repository.fetchAvailability(it.buildVenueAvailabilityRequest())
            }
        }
    }

    // Example: with credits, bays = 2 and no redemption in progress, this gives true; with bays =
    // 1 or 3 it gives false.
    fun isEligible(dto: AvailabilityState): Boolean {
        return (repository.hasBundleCredits() && dto.bays == 2 && !repository.session.isRedeeming)
    }

    fun updatePreferredTime(date: CalendarDay?, time: LocalTime) {
        // The new value is used only for its side effect on repository.store.state. Nothing
        // changes when that state is null, and a null preferredTimeProperty stays null.
        repository.store.state.updateAndGet {
            // preferredDashboardHours is the minutes from time to the date's local time, for
            // example 09:00 to 10:30 gives 90, and it is null without a date. The prefix maps the
            // hour 13 to 2, and the hours 2 or 20 to 3.
            it?.copy(
                preferredTimeProperty = it.preferredTimeProperty?.copy(
                    preferredDashboardHours = date?.date?.let { l ->
                        time.until(l.toLocalTime(), ChronoUnit.MINUTES).toInt()
                    },
                    // 0 when no time is selected, otherwise the part of the day the hour falls into
                    preferredDashboardPrefix =
                    date?.date?.toLocalTime()?.hour?.let { hour ->
                        when (hour) {
                            in 4..11 -> 1
                            in 12..16 -> 2
                            else -> 3
                        }
                    } ?: 0
                )
            )
        }?.preferredTimeProperty
    }


}
