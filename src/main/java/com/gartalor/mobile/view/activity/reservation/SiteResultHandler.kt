/*
 * Handles the venue lookup result for ReservationDetailsActivity. On success it loads the site
 * into the activity's view model and publishes a SiteLoadedAction. Then, by reservation type, it
 * configures times, publishes a start and end range, and either loads the group or builds a guest
 * list holding only the current member. Errors go to ErrorHandler, while a missing site is only
 * logged. It reads and writes the activity's public fields and binding, so the activity must
 * already have run onCreate and onResume.
 */
package com.gartalor.mobile.view.activity.reservation

import android.util.Log
import android.view.View
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationDetailsActivity.Companion.MAX_GROUP_LIMIT
import fh.ErrorHandler
import gl.GuestListAdapter
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import kf.GroupMember
import resource.Resource
import mf.ReservationSystem
import com.gartalor.base.data.model.venue.SiteInfo
import pk.ReservationType

/**
 * Implements the function type so ObserverWrapper can wrap it; siteId is used only in the
 * not-found log message.
 */
internal class SiteResultHandler(
    private val siteId: Int?,
    private val activity: ReservationDetailsActivity
) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // A null site takes the run branch at the end and only logs.
                val site = resource.data as SiteInfo?
                site?.let { siteInfo ->
                    activity.reservationDetailsViewModel.loadSiteInfo(siteInfo)
                    // Published before the type-specific branch runs.
                    activity.reservationDetailsViewModel.siteLoadedAction.value = SiteLoadedAction(activity, siteInfo)
                    when (activity.mReservationType) {
                        ReservationType.Reservation -> {
                            activity.reservation?.let {
                                // dateTime!! throws if the reservation has no date time.
                                activity.reservationDetailsViewModel.configure(
                                    siteInfo,
                                    it.dateTime!!,
                                    it.durationMinutes,
                                    it.maxGuests
                                )
                                val duration = it.durationMinutes

                                // The end time is used only outside guest mode, when the site uses
                                // RESERVATION_PACKAGE for that date and the duration is positive.
                                val includeBufferTime = !activity.session().isGuestMode() && siteInfo.reservationSystemForDate(it.date) == ReservationSystem.RESERVATION_PACKAGE && duration > 0
                                // an end time is only known for reservation packages
                                val endEstimate = if (includeBufferTime) duration else null
                                // For example, a local start of 18:00 with a duration of 90 gives
                                // 19:30 in the system zone, converted to epoch millis; without the
                                // end time, the end is null.
                                val endEstimateTime = endEstimate?.let { time ->
                                    ZonedDateTime.ofLocal(it.dateTime!!.plusMinutes(time.toLong()), ZoneId.systemDefault(), null)
                                        .toInstant()?.toEpochMilli()
                                }
                                // The start is taken from dateTimeInterval, not from the dateTime
                                // used for the end.
                                activity.publishTimeRange(
                                    it.dateTimeInterval,
                                    siteInfo, endEstimateTime
                                )
                            }
                            activity.binding.buttonCancelReservation.visibility = View.VISIBLE
                            // group id if we have one
                            if (activity.reservation?.groupId != null) {
                                activity.reservation?.groupId?.let { groupId ->
                                    activity.loadGroup(siteInfo, groupId)
                                }
                            } else {
                                // if group size is within the max for reservations, set guest list to just the holder
                                if (activity.reservation?.let { it.maxGuests <= MAX_GROUP_LIMIT } == true) {
                                    // For example, maxGuests 4 (≤ 6) gives a list holding only the
                                    // current member, shown as 1 of 6; maxGuests 8 skips the list
                                    // and only wires the header.
                                    activity.binding.viewPlayers.visibility = View.VISIBLE
                                    activity.binding.tvGuestListNumbers.text =
                                        activity.getString(R.string.guest_list_number,
                                        1, MAX_GROUP_LIMIT)
                                    val list = ArrayList<GroupMember>()
                                    list.add(0, GroupMember(
                                        activity.session().currentMember().firstName,
                                        activity.session().currentMember().lastName,
                                        activity.session().currentMember().memberId,
                                        false))
                                    val memberSelectListener =
                                        MemberSelectListener(activity, siteInfo)
                                    // true sits where bindReservation passes isCurrentUserHolder,
                                    // so the current member is treated as holder of this one-entry
                                    // list.
                                    val guestListAdapter = GuestListAdapter(
                                         activity.session()
                                            .currentMember().venusMemberId,
                                        list,
                                        true,
                                        memberSelectListener)
                                    activity.binding.rvPlayers.adapter = guestListAdapter

                                    // groupId is null on this branch, so the not-in-bay message is
                                    // shown.
                                    activity.showNotInBay(activity.reservation?.groupId)
                                    activity.setupHeader(siteInfo)
                                } else {
                                    activity.setupHeader(siteInfo)
                                }
                            }
                        }
                        ReservationType.ReservationGroupInfo -> {
                            activity.reservationGroupInfo?.let {
                                it.groupId?.let { groupId ->
                                    activity.loadGroup(siteInfo, groupId)
                                }
                            }
                            activity.reservationGroupInfo?.let {
                                activity.loadGroup(siteInfo, it.groupId)
                                // A missing dateTime publishes no range; otherwise the local time
                                // in the system zone becomes epoch millis, with no end.
                                it.dateTime?.let { dateTime ->
                                    ZonedDateTime.ofLocal(dateTime, ZoneId.systemDefault(), null)
                                        .toInstant()?.toEpochMilli()?.let { time ->
                                        activity.publishTimeRange(
                                            time,
                                            siteInfo, null
                                        )
                                    }

                                }
                            }
                        }
                        ReservationType.WaitList -> {
                            activity.waitListGroup?.let {
                                // The bay-ready start wins; otherwise arriveByTime is used and
                                // must then be non-null.
                                val startDateTime = it.bayReadyStartTime ?: it.arriveByTime!!
                                activity.reservationDetailsViewModel.configure(
                                    siteInfo, startDateTime,
                                    it.duration, 6)

                                // !! throws if the conversion gives no instant.
                                val startTime = ZonedDateTime.ofLocal(startDateTime, ZoneId.systemDefault(), null)
                                    .toInstant()?.toEpochMilli()!!
                                // The end stays null when there is no bay-ready end time.
                                val endTime = it.bayReadyEndTime?.let { time ->
                                    ZonedDateTime.ofLocal(time, ZoneId.systemDefault(), null).toInstant()?.toEpochMilli()
                                }

                                activity.publishTimeRange(startTime, siteInfo, endTime)
                                // groupId is passed on even when it is null.
                                activity.loadGroup(siteInfo, it.groupId)
                            }
                        }
                    }
                } ?: run {
                    // site not found
                    Log.d("TAG", "site not found: ${siteId.toString()}")
                }
            }
            Resource.Status.ERROR -> {
                // The error is shown through ErrorHandler in the activity; the statuses in the
                // else branch do nothing.
                ErrorHandler.showError(resource.error, activity)
            }
            else -> {
            }
        }
    }
}
