/*
 * Runs after the user picks a target in a share chooser and logs a successful share event. The
 * screen category stored on the shared tracker decides the event: ordinal 0 logs
 * ReservationInvite, 1 logs GameDetailsShare and 2 logs PollInvite. A null category or any other
 * ordinal logs nothing. Each event carries the channel derived from the chosen component, which is
 * null when the intent has no extras.
 */
package com.gartalor.mobile.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gartalor.mobile.App
import common.AnalyticsLogger

class ReservationShareReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        val clickedComponent =
            intent?.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT)
        val channel = AnalyticsLogger.getShareChannel(clickedComponent)

        val category = App.AppProvider.getTracker().category
        if (category != null) {
            // ordinal of the screen the share sheet was opened from
            when (category.ordinal) {
                0 -> {
                    val tracker = App.AppProvider.getTracker()
                    val site = tracker.site
                    val reservation = tracker.reservation
                    // When the tracker holds no site or reservation, a plain bundle is used
                    // instead, so the invite is still logged but without reservation details.
                    val bundle =
                        if (site != null && reservation != null) {
                            tracker.createReservationEventBundle("Success", reservation, site)
                        } else {
                            tracker.createEventBundle("Success")
                        }
                    bundle.putString("Channel", channel)
                    tracker.logEvent(bundle, "ReservationInvite")
                }
                1 -> {
                    val tracker = App.AppProvider.getTracker()
                    val bundle = tracker.createGameEventBundle("Success", tracker.currentGame)
                    bundle.putString("Channel", channel)
                    tracker.logEvent(bundle, "GameDetailsShare")
                }
                2 -> {
                    val tracker = App.AppProvider.getTracker()
                    val bundle = tracker.createEventBundle("Success")
                    bundle.putString("Category", "PlanAVisit")
                    bundle.putString("Channel", channel)
                    // The poll id is read from the tracker at the moment of the share and may be
                    // null.
                    bundle.putString("PollId", tracker.pollId)
                    tracker.logEvent(bundle, "PollInvite")
                }
                else -> {}
            }
        }
    }
}
