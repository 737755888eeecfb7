package com.gartalor.mobile.service.worker

import analytics.AnalyticsTracker
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import widgets.WidgetRepository

/** Makes the widget workers with their repository and tracker; other workers are made the default way (null). */
class WidgetWorkerFactory @Inject constructor(
    val widgetRepository: WidgetRepository,
    private val analyticsTracker: AnalyticsTracker
) : WorkerFactory() {
    /**
     * Matched on the fully qualified class name, so renaming or moving a worker changes its key.
     * Null lets WorkManager fall back to its default creation, which needs a (Context,
     * WorkerParameters) constructor.
     */
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        when (workerClassName) {
            TodayWidgetWorker::class.java.name -> TodayWidgetWorker(appContext, workerParameters, widgetRepository, analyticsTracker)
            JtwWidgetWorker::class.java.name -> JtwWidgetWorker(appContext, workerParameters, widgetRepository)
            WaitTimeWidgetWorker::class.java.name -> WaitTimeWidgetWorker(appContext, workerParameters, widgetRepository)
            else -> null
        }
}
