/*
 * Runs after the user picks an app from a share chooser and logs a successful refer-a-friend
 * share, with the channel derived from the chosen component.
 */
package com.gartalor.mobile.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gartalor.mobile.App
import common.AnalyticsLogger

class ReferAFriendShareReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        val clickedComponent =
            intent?.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT)

        App.AppProvider.getTracker().trackReferAFriendShare(
            "Success",
            null,
            AnalyticsLogger.getShareChannel(clickedComponent),
        )
    }
}
