/*
 * Shows one reservation, reservation group or wait-list entry, chosen by the "reservationType"
 * extra. onCreate inflates the binding, applies insets and reads the type. onResume reads the
 * matching extra and calls loadVenues, whose SiteResultHandler reads this activity's public fields
 * and binding and calls back into loadGroup, publishTimeRange, setupHeader and showNotInBay.
 * bindReservation fills the guest list, buttons and status message once a group is known. binding
 * and mReservationType must be set in onCreate before any of these run.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartalor.mobile.R
import android.location.LocationRequest
import ef.AddPlayersAnalyticsEvent
import hm.LocationHelper
import extensions.setVisible
import fh.ConfirmationDialog
import gl.GuestListAdapter
import hk.ReservationLookupHandler
import navigation.Navigator
import ig.Groups
import javax.inject.Inject
import insets.InsetsListener
import kf.AddPlayersEventListener
import kf.GroupMember
import kf.Reservation
import kf.ReservationGroup
import kh.DefaultInsets
import kh.HeaderInsetsHandler
import kh.LiveDataPairObserver
import com.gartalor.mobile.databinding.ActivityReservationDetailsBinding
import com.gartalor.base.data.model.venue.SiteInfo
import mm.ReservationViewModel
import analytics.AnalyticsTracker
import pk.AddPlayersClick
import ga.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import pk.CancelClick
import pk.DirectionsClick
import pk.LyftClick
import pk.RemoveMemberClick
import pk.ReservationType
import pk.SiteLookupHandler
import pk.TimeRangeSelection
import ql.ListDialog
import account.AccountRepository
import booking.ReservationDetailsViewModel

@AndroidEntryPoint(BaseActivity::class)
class ReservationDetailsActivity : Hilt_ReservationDetailsActivity() , ConfirmationDialog.Listener {
    /**
     * Scoped to this activity through viewModels(); handlers reach it through this public property
     * to configure the site and publish the selected time range.
     */
    val reservationDetailsViewModel: ReservationDetailsViewModel by viewModels()

    @Inject
    lateinit var reservationViewModel: ReservationViewModel

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Read by onResume and SiteResultHandler to decide which of the source fields below is filled.
     */
    lateinit var mReservationType: ReservationType

    /**
     * onResume fills only the field that matches mReservationType; reservationGroup is set later
     * by bindReservation.
     */
    var reservation: Reservation? = null
    var reservationGroupInfo: Groups.ReservationGroupInfo? = null
    var waitListGroup: Groups.WaitListGroup? = null
    var reservationGroup: ReservationGroup? = null

    /**
     * True when the group holder's venusMemberId equals the signed-in member's; it sets the invite
     * button's visibility, is passed to GuestListAdapter, and is negated for the member analytics
     * event.
     */
    var isCurrentUserHolder: Boolean = false

    var reservationIdText: String? = null
    /**
     * Handed to LocationHelper.requestLocation when dialog 104 is confirmed.
     */
    var locationRequest: LocationRequest? = null

    lateinit var binding: ActivityReservationDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityReservationDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // All three DefaultInsets values must be zero or more to count as known; a single negative
        // value sends control to the listener path.
        val insetsHandler = HeaderInsetsHandler(binding.header, binding.root)
        // reuse already known insets, otherwise wait for the window to report them
        if (DefaultInsets.topInset >= 0 && DefaultInsets.bottomInset >= 0 && DefaultInsets.sideInset >= 0) {
            insetsHandler.applyInsets(DefaultInsets.topInset, DefaultInsets.bottomInset, DefaultInsets.sideInset)
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener(binding.root, insetsHandler))
        }

        // A missing extra falls back to ReservationType.Reservation, so the when in onResume
        // always has a branch to run.
        mReservationType = intent.getParcelableExtra<ReservationType>("reservationType") ?: ReservationType.Reservation

        Log.d("TAG", "ReservationDetails: ${mReservationType.name}")

        // The layout manager is set once here; adapters are assigned later by bindReservation or
        // SiteResultHandler.
        binding.rvPlayers.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The intent is read again on every resume, so coming back to the screen reloads the site and,
     * through SiteResultHandler, the group and time range.
     */
    override fun onResume() {
        super.onResume()
        when (mReservationType) {
            ReservationType.Reservation -> {
                // A null extra leads to the lookup path below instead of loadVenues.
                reservation = intent.getSerializableExtra("reservation") as Reservation?
                reservation?.let {
                    loadVenues(it.venueId)
                } ?: run {
                    // no reservation passed in, look it up by the reservation id
                    if (session().isLoggedIn()) {
                        // The !! throws if neither a "reservation" nor a "reservationId" extra was
                        // supplied.
                        val id = intent.getStringExtra("reservationId")!!
                        binding.progressLayout.setVisible()
                        // The lookup LiveData is both the observed source and the first argument
                        // to LiveDataPairObserver, next to the handler.
                        val reservationLookup = reservationViewModel.lookupReservation(id)
                        reservationLookup.observe(
                            this,
                            LiveDataPairObserver(reservationLookup, ReservationLookupHandler(this, 1))
                        )
                    } else {
                        // not logged in
                        Navigator.openLogin(this)
                    }
                }
            }
            ReservationType.ReservationGroupInfo -> {
                reservationGroupInfo = intent.getParcelableExtra<Groups.ReservationGroupInfo>("ReservationGroupInfo")
                // siteId is null when the extra is missing; loadVenues passes it on unchanged.
                loadVenues(reservationGroupInfo?.siteId)
            }
            ReservationType.WaitList -> {
                waitListGroup = intent.getParcelableExtra<Groups.WaitListGroup>("WaitListGroup")
                loadVenues(waitListGroup?.siteId)
            }
        }
    }

    /**
     * Wires the back icon and the cancel, optional ride and directions buttons for a site. It can
     * run more than once per screen, from bindReservation and from SiteResultHandler, and each
     * setOnClickListener replaces the earlier listener.
     */
    fun setupHeader(site: SiteInfo) {
        binding.header.setOnLeftIconClickListener { onBackPressed() }
        // cancel
        binding.buttonCancelReservation.setOnClickListener(CancelClick(this, site, 0))

        // lyft
        if (site.isLyftEnabled) {
            // Visibility follows the site's flag; the app settings LiveData is then observed with
            // a handler built from this activity and the site.
            binding.buttonLyft.visibility = View.VISIBLE
            val lyftSettings = appSettingsViewModel.settingsLiveData()
            lyftSettings.observe(this, LiveDataPairObserver(lyftSettings, LyftClick(
                this, 0, site)))
        } else {
            binding.buttonLyft.visibility = View.GONE
        }
        // directions
        binding.buttonDirections.setOnClickListener(DirectionsClick(site, 0, this))
    }

    /**
     * A negative answer needs no action for any dialog shown from here.
     */
    override fun onDialogNegative(dialogId: Int) {
    }

    fun showAddPlayers(reservationGroup: ReservationGroup, site: SiteInfo, message: String) {
        val eventListener = AddPlayersEventListener(reservationGroup, site, message)
        ListDialog.show(supportFragmentManager, eventListener)
        // The event records the group's member count at the moment the dialog opens.
        analytics.trackEvent("Clicked", AddPlayersAnalyticsEvent(eventListener), reservationGroup.groupMembers.size)
    }

    override fun onDialogPositive(dialogId: Int) {
        // Only dialog id 104 is acted on; any other positive answer is ignored.
        if (dialogId == 104) {
            LocationHelper.requestLocation(this, locationRequest)
        }
    }

    /**
     * The group must not be null despite the nullable type, because !! is applied straight away.
     * The view model is configured only when startDate is present.
     */
    fun bindReservation(reservationGroup: ReservationGroup?, site: SiteInfo) {
        this.reservationGroup = reservationGroup
        isCurrentUserHolder = reservationGroup!!.reservationHolder.venusMemberId == session().currentMember().venusMemberId
        reservationGroup.startDate?.let {
            reservationDetailsViewModel.configureGroup(site, it, reservationGroup.groupMembers.size)
        }

        // guest list
        val numberOfPlayers = this.reservationGroup?.groupMembers?.size ?: 1
        // For example, three members give the string arguments 3 and MAX_GROUP_LIMIT (6).
        binding.tvGuestListNumbers.text = getString(R.string.guest_list_number, numberOfPlayers,
            MAX_GROUP_LIMIT
        )
        this.reservationGroup?.let {
            val guestClick = MemberSelectListener(this, site)
            val currentMemberId = session().currentMember().venusMemberId
            // A new adapter replaces any earlier one, such as the holder-only list that
            // SiteResultHandler may have set.
            val guestListAdapter = GuestListAdapter(currentMemberId,
                it.groupMembers,
                isCurrentUserHolder,
                guestClick
            )
            binding.rvPlayers.adapter = guestListAdapter
        }

        // Only the holder sees the invite button.
        if (isCurrentUserHolder) {
            binding.buttonInvite.visibility = View.VISIBLE
        } else {
            binding.buttonInvite.visibility = View.GONE
        }

        setupHeader(site)

        // The label and AddPlayersClick are set whatever the visibility; a non-holder simply
        // cannot see the button.
        binding.buttonInvite.let {
            it.setText(R.string.add_players)
            it.setOnClickListener(AddPlayersClick(this, reservationGroup, site, 0))
        }

        // In the bay, the player list and cancel button are hidden and the in-bay message is
        // shown; otherwise showNotInBay decides from the group id.
        if (this.reservationGroup?.inBay == true) {
            binding.viewMessage.visibility = View.VISIBLE
            binding.tvStatusHeader.text = getString(R.string.reservation_holder_details_in_bay_title)
            binding.tvStatusDescription.text = getString(R.string.reservation_holder_details_in_bay_text)
            binding.viewPlayers.visibility = View.GONE
            binding.buttonCancelReservation.visibility = View.GONE
        } else {
            showNotInBay(reservationGroup.groupId)
        }
    }

    /**
     * A non-null group id hides the status message; only a missing group id shows the not-in-bay
     * title and text.
     */
    fun showNotInBay(groupId: String?) {
        groupId?.let {
            binding.viewMessage.visibility = View.GONE
        } ?: run {
            binding.viewMessage.visibility = View.VISIBLE
            binding.tvStatusHeader.text = getString(R.string.reservation_holder_details_not_in_bay_title)
            binding.tvStatusDescription.text = getString(R.string.reservation_holder_details_not_in_bay_text)
        }
    }

    fun showRemoveMemberDialog(member: GroupMember?, site: SiteInfo?) {
        // When the member removes themselves, the message names the holder, so reservationGroup
        // must already be set; otherwise it names the member being removed.
        val isSelf = (member?.venusMemberId == session().currentMember().venusMemberId)
        val message = if (isSelf) {
            getString(R.string.cancel_rsvp_text, reservationGroup!!.reservationHolder.firstName)
        } else {
            getString(R.string.reservation_remove_member_message, member?.firstName)
        }

        // The arguments are positional. The two string resources after the message are the button
        // labels, and RemoveMemberClick carries the member, the site and the self flag.
        ConfirmationDialog.newInstance(
            supportFragmentManager,
            getString(R.string.reservation_remove_member_title, member?.firstName),
            message,
            getString(R.string.no),
            getString(R.string.yes),
            null,
            RemoveMemberClick(
                this,
                member,
                site,
                isSelf
            ),
            false,
            true,
            null,
            false
        )
        // !isCurrentUserHolder marks a non-holder taking the action; a missing group reports a
        // size of 0.
        analytics.trackMemberEvent(
            "Clicked",
            !isCurrentUserHolder,
            site,
            reservationGroup?.groupId,
            reservationGroup?.groupMembers?.size ?: 0,
            member?.isJuniorMember ?: false,
            null
        )
    }

    /**
     * Sets the view model's LiveData through .value, which must be done on the main thread.
     */
    fun publishTimeRange(start: Long, site: SiteInfo, endTime: Long?) {
        val selection = TimeRangeSelection(start, site, this, endTime)
        reservationDetailsViewModel.selectedTimeRange.value = selection
    }

    /**
     * Each call adds a new observer tied to this activity's lifecycle, with SiteResultHandler
     * wrapped so it can act as an Observer.
     */
    fun loadVenues(siteId: Int?) {
        accountRepository.venuesFor(siteId).observe(
            this,
            ObserverWrapper(
                SiteResultHandler(
                    siteId,
                    this
                )
            )
        )
    }

    fun loadGroup(site: SiteInfo, groupId: String?) {
        // The player progress is shown and the list hidden before the group lookup is observed
        // with SiteLookupHandler.
        binding.viewPlayersProgress.visibility = View.VISIBLE
        binding.viewPlayers.visibility = View.GONE
        val groupLookup = reservationViewModel.siteFor(site.siteId, groupId)
        groupLookup.observe(this, LiveDataPairObserver(
            groupLookup,
            SiteLookupHandler(
                site,
                this,
                groupId
            )
        ))
    }

    companion object {
        /**
         * Used for the guest-list count text and to decide whether a reservation without a group
         * gets a holder-only guest list.
         */
        const val MAX_GROUP_LIMIT = 6
    }
}
