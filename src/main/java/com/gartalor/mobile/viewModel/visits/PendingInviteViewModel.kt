/*
 * Publishes invite actions for a pending visit as InviteEvent values on a LiveData stream, so the
 * observing screen reacts to them instead of getting a return value.
 */
package com.gartalor.mobile.viewModel.visits

import account.AccountInfo
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.AnalyticsTracker
import com.gartalor.base.data.model.visits.Visit
import events.InviteEvent
import mp.b0_2
import repositories.AccountRepository
import repositories.VenuesRepository
import reservation.ReservationRepository
import visit.VisitRepository

/**
 * Holds invite state for a pending visit; invite actions are published through inviteEvents
 * rather than returned.
 */
class PendingInviteViewModel(
    private val repository: b0_2,
    private val reservationRepository: ReservationRepository,
    private val visitRepository: VisitRepository,
    private val accountRepository: AccountRepository,
    private val venuesRepository: VenuesRepository,
    private val settingsRepository: AnalyticsTracker
) : ViewModel() {


    /**
     * Only this class writes the events; observers read them through inviteEvents, and each new
     * value replaces the last, so a late observer sees only the latest event.
     */
    private val _inviteEvents = MutableLiveData<InviteEvent>()
    val inviteEvents: LiveData<InviteEvent> get() = _inviteEvents

    private var visit: Visit? = null
    private var accountInfo: AccountInfo? = null




    fun sendVotableInvite(isVotableInvite : Boolean, pendingVisit : Visit){
        val pollId = pendingVisit.planIdentifier
        // Setting value directly means this must run on the main thread; the bundle carries the
        // plan identifier as poll_id and the flag as set_votable.
        _inviteEvents.value = InviteEvent(
            6,
            bundleOf(
                "poll_id" to pollId,
                "set_votable" to isVotableInvite
            )
        )
    }


}
