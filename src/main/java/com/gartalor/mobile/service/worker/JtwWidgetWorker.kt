/*
 * Background job that loads wait data through the widget repository and passes it, with the widget
 * ids stored in preferences, to updateWidgets. It logs an analytics event, waits for loadWait,
 * then switches to the main dispatcher for the update.
 */
package com.gartalor.mobile.service.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.gartalor.mobile.App

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import prefs.Prefs

import widgets.WidgetRepository

class JtwWidgetWorker(context: Context, params: WorkerParameters, val widgetRepository: WidgetRepository) : CoroutineWorker(context, params) {

    companion object {
        var notSignedInMessage: String = ""
        var noSitesMessage: String = ""
    }

    override suspend fun doWork(): Result {
        val widgetIds = Prefs.getIntArray("widgetIds")

        // Notify Analytics of work
        App.analytics().logJtwWidgetStatus("Spoken", "", null)

        val result = widgetRepository.loadWait()

        withContext(Dispatchers.Main) {
            widgetRepository.updateWidgets(widgetIds, result)
        }

        // Success is returned whatever the load produced, so WorkManager does not retry this work.
        return Result.success()
    }
}
