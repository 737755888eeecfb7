/*
 * Logs a FrameShare event once a share target is chosen. The event is tagged with category InBay,
 * outcome Success and the derived channel. A FrameId entry is added only when the intent carries
 * that extra.
 */
package com.gartalor.mobile.service.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import common.AnalyticsLogger

class FiltersShareReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        val chosen = intent?.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT)
        val channel = AnalyticsLogger.getShareChannel(chosen)

        val frameId = intent?.getStringExtra("FrameId")

        val params = bundleOf("Category" to "InBay", "Outcome" to "Success")
        params.putString("Channel", channel)
        frameId?.let { params.putString("FrameId", it) }

        AnalyticsLogger.logEvent("FrameShare", params)
    }
}
