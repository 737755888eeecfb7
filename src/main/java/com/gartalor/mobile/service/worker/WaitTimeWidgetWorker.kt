/*
 * Background job that fetches the current wait time, refreshes each wait-time widget and logs the
 * outcome to analytics. doWork reads widget ids from preferences and loads through the repository.
 * updateWidget then stores the result in the repository, redraws each widget on the main
 * dispatcher and logs according to the result's status.
 */
package com.gartalor.mobile.service.worker

import android.appwidget.AppWidgetManager
import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import appwidget.WaitTimeWidgetUpdater

import com.gartalor.mobile.App

import errors.CheckError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import prefs.Prefs

import responses.WaitTimeResponse

import kh.Resource
import resource.Resource.Status

import widgets.WidgetRepository

class WaitTimeWidgetWorker(
    context: Context,
    params: WorkerParameters,
    val widgetRepository: WidgetRepository
) : CoroutineWorker(context, params) {

    companion object {
        var noWaitTimeMessage: String = ""
    }

    override suspend fun doWork(): Result {
        val widgetIds = Prefs.getIntArray("widgetIds")

        // Notify Analytics of work
        App.analytics().logWaitTimeWidgetStatus("Spoken", "", null)
        val result = widgetRepository.loadWait()

        // Notify Analytics of result
        updateWidget(widgetIds, result)
        // Success is reported even when the load failed, and the failure only reaches analytics.
        return Result.success()
    }

    suspend fun updateWidget(
        widgetIds: IntArray?,
        result: Resource<WaitTimeResponse, CheckError>
    ) {
        widgetRepository.updateWaitTimeBox(result)

        withContext(Dispatchers.Main) {
            val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
            // With a null id array no widget is drawn, but the repository store and the logging
            // still happen.
            widgetIds?.forEach { widgetId ->
                WaitTimeWidgetUpdater.updateAppWidget(applicationContext, appWidgetManager, widgetId, result)
            }
        }

        // Statuses other than SUCCESS and ERROR log nothing.
        when (result.status) {
            Status.SUCCESS -> {
                App.analytics()
                    .logWaitTimeWidgetStatus(
                        "Success",
                        result.data!!.site.name,
                        null
                    )
            }

            // Errors log an empty site name together with the error message, which may be null.
            Status.ERROR -> {
                App.analytics()
                    .logWaitTimeWidgetStatus("Error", "", result.error?.message)
            }

            else -> {}
        }
    }
}
