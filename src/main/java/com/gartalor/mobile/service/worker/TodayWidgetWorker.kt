/*
 * Refreshes the today home-screen widget in the background. If a positive site id is stored, the
 * worker fetches that site's widget state, falls back to missing content when no data returns, and
 * logs an analytics error on failure. Otherwise it uses a no-site state. In either case it caches
 * the state on the repository and redraws the given widget ids on the main thread. Scheduler
 * enqueues this job as unique work, so only the newest pending request survives.
 */
package com.gartalor.mobile.service.worker

import analytics.AnalyticsTracker
import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import content.MissingContent
import content.NoSiteContent
import errors.CheckError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.NetworkState
import widgets.WidgetRepository
import requests.TodayWidgetRequest
import resource.Resource
import widget.TodayWidgetState

class TodayWidgetWorker(
    context: Context,
    params: WorkerParameters,
    private val widgetRepository: WidgetRepository,
    private val analyticsService: AnalyticsTracker,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // This is null when the job was enqueued without widget ids, and it is passed on
        // unchanged.
        val appWidgetIds = inputData.getIntArray("EXTRA_WIDGET_IDS")

        // The stored default is -1, so a missing site id, or any value of 0 or below, takes the
        // no-site branch.
        if (widgetRepository.accountRepository.preferences.getInt("siteId", -1) > 0) {
            val request = TodayWidgetRequest(widgetRepository.accountRepository.preferences.getInt("siteId", -1))
            val resource =
                widgetRepository.requestExecutor
                    .execute(request, TodayWidgetState::class.java, true)
                    .execute()
            // The state is cached even when the request fails, so the widget shows missing content
            // rather than stale data.
            val state = resource.data ?: TodayWidgetState(MissingContent(), null)
            widgetRepository.todayWidgetState = state
            // the request failed
            if (resource.status == Resource.Status.ERROR) {
                // The cast requires the failed resource to carry a CheckError, and its message
                // becomes the ErrorDescription.
                val error = resource.error as CheckError
                // The connectivity state at the time of failure is passed to the logger together
                // with the event.
                val isOnline = NetworkState.isConnected(applicationContext)
                val bundle = analyticsService.createEventBundle("Failure")
                bundle.putString("Category", "Widget")
                bundle.putString("Info", "getTodaysWidgetStateFailed")
                bundle.putString("ErrorDescription", error.message)
                analyticsService.logger.logEvent("Error", bundle, isOnline)
            }
            // Widget views are updated on the main dispatcher, while the fetch runs on the
            // worker's own context.
            withContext(Dispatchers.Main) {
                updateAppWidget(applicationContext, appWidgetIds, state)
            }
        } else {
            val state = TodayWidgetState(NoSiteContent(), null)
            widgetRepository.todayWidgetState = state
            withContext(Dispatchers.Main) {
                updateAppWidget(applicationContext, appWidgetIds, state)
            }
        }
        // Success is returned even after a failed request, so WorkManager does not retry. The next
        // refresh comes only from a new enqueue.
        return Result.success()
    }

    object Scheduler {
        fun enqueue(
            context: Context,
            appWidgetIds: IntArray?,
        ) {
            val updateRequest =
                OneTimeWorkRequest
                    .Builder(
                        TodayWidgetWorker::class.java,
                    ).apply {
                        // Expedited work exists only from API 31 (S). When the expedited quota is
                        // used up, the job runs as normal work instead of being dropped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        }
                        // The job waits for a connected network before running, even when it will
                        // end up in the no-site branch.
                        setConstraints(
                            Constraints
                                .Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build(),
                        )
                        setInputData(
                            Data
                                .Builder()
                                .apply {
                                    // Null ids leave the key out entirely, and the worker then
                                    // reads null for it.
                                    appWidgetIds?.let { ids ->
                                        putIntArray("EXTRA_WIDGET_IDS", ids)
                                    }
                                }.build(),
                        )
                    }.build()
            // REPLACE cancels any earlier update still queued or running under this name, so rapid
            // repeated calls end with only the last request's widget ids.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(
                    "today_widget_update_work",
                    ExistingWorkPolicy.REPLACE,
                    listOf(updateRequest),
                )
        }
    }
}
