/*
 * Home-screen widget provider that draws the cached TodayWidgetState through TodayWidgetRenderer
 * and falls back to TodayWidgetWorker when nothing is cached. Hilt injects the repository and the
 * analytics tracker used by the lifecycle callbacks. Enabling the widget starts a unique periodic
 * refresh and logs an install event, and disabling it cancels the named work and logs an
 * uninstall. onReceive adds an on-demand refresh and a deep-link app launch, and passes every
 * other action to the superclass.
 */
package com.gartalor.mobile.view.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.gartalor.mobile.service.worker.TodayWidgetWorker
import com.gartalor.mobile.view.activity.LauncherActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ji.WidgetSize
import lm.BaseAppWidgetProvider
import lm.TodayWidgetRenderer
import widgets.WidgetRepository
import analytics.AnalyticsTracker
import widget.TodayWidgetState

@AndroidEntryPoint(BaseAppWidgetProvider::class)
class TodayWidget : Hilt_TodayWidget() {

    @Inject
    lateinit var widgetRepository: WidgetRepository

    @Inject
    lateinit var analyticsService: AnalyticsTracker

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The cached state is read once and reused for every id, while each id is rendered with
        // its own options bundle.
        val config: TodayWidgetState? = widgetRepository.todayWidgetState
        if (config != null) {
            appWidgetIds.forEach { appWidgetId ->
                TodayWidgetRenderer.update(context, appWidgetManager, appWidgetId, config, appWidgetManager.getAppWidgetOptions(appWidgetId))
            }
        } else {
            // When nothing is cached, nothing is drawn here; the worker is queued for all the
            // requested ids instead.
            TodayWidgetWorker.Scheduler.enqueue(context.applicationContext, appWidgetIds)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        val workManager = WorkManager.getInstance(context.applicationContext)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, TodayWidget::class.java))
        // 15 minutes is the shortest interval WorkManager allows for periodic work. The ids passed
        // as EXTRA_WIDGET_IDS are only those present when the widget is enabled.
        val repeatingUpdateRequest = PeriodicWorkRequest.Builder(TodayWidgetWorker::class.java, 15, TimeUnit.MINUTES)
            .setConstraints(Constraints(requiredNetworkType = NetworkType.CONNECTED))
            .setInputData(workDataOf("EXTRA_WIDGET_IDS" to widgetIds)).build()
        // REPLACE cancels any periodic work already queued under this name, so enabling the widget
        // again still leaves a single schedule.
        workManager.enqueueUniquePeriodicWork(
            "today_widget_periodic_update_work",
            ExistingPeriodicWorkPolicy.REPLACE,
            repeatingUpdateRequest)
        analyticsService.logEvent(analyticsService.createEventBundle("Installed").apply {
            putString("Category", "Widget")
            putString("Size", WidgetSize.FIVE_BY_ONE.log)
            putString("KIND", "TodayWidget")
        }, "WidgetInstalled")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        // Both unique work names are cancelled, and the uninstall event is logged even when
        // context is null.
        context?.let { WorkManager.getInstance(it).cancelUniqueWork("today_widget_periodic_update_work") ; WorkManager.getInstance(it).cancelUniqueWork("today_widget_update_work") }
                analyticsService.logEvent(analyticsService.createEventBundle("Uninstalled").apply {
            putString("Category", "Widget")
            putString("Size", WidgetSize.FIVE_BY_ONE.log)
            putString("KIND", "TodayWidget")
        }, "WidgetUninstalled")
    }

    override fun onReceive(context: Context?, rawIntent: Intent?) {
        when (rawIntent?.action) {
            "ACTION_UPDATE_WIDGET" -> {
                context?.let {
                    // A missing extra yields INVALID_APPWIDGET_ID, which is replaced by every id
                    // of this provider. For example, an intent with no id refreshes all placed
                    // instances, while id 7 refreshes only that one.
                    val widgetId = rawIntent.getIntExtra(
                        "EXTRA_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID
                    )
                    val widgetIds = intArrayOf(widgetId).let {
                        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, TodayWidget::class.java)) } else it }
                    TodayWidgetWorker.Scheduler.enqueue(it.applicationContext, widgetIds)
                }
            }
            ACTION_LAUNCH_APP -> {
                context?.let {
                    // The launch is ignored unless the deep link extra is present, and its value
                    // must then be a non-null Uri or the !! throws.
                    if (rawIntent.hasExtra(EXTRA_WIDGET_DEEP_LINK)){
                        val deepLink = rawIntent.getParcelableExtra<Uri>(EXTRA_WIDGET_DEEP_LINK)!!
                        val analyticsId = rawIntent.getStringExtra(EXTRA_WIDGET_ANALYTICS)
                        val startedFromState= rawIntent.getStringExtra(EXTRA_WIDGET_STATE)
                        // NEW_TASK is needed to start an activity from a receiver context, and
                        // CLEAR_TASK replaces the existing task. The analytics id and state are
                        // copied through, and EXTRA_WIDGET marks the start as coming from the
                        // widget.
                        val intent = Intent(it, LauncherActivity::class.java)
                                .setData(deepLink)
                                .putExtra(EXTRA_WIDGET, true)
                                .putExtra(EXTRA_WIDGET_ANALYTICS, analyticsId)
                                .putExtra(EXTRA_WIDGET_STATE, startedFromState)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        it.startActivity(intent)
                    }
                }
            }
            else -> super.onReceive(context, rawIntent)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        context?.let {
            val cachedWidgetData = widgetRepository.todayWidgetState
            // The widget is redrawn at once with the new options even when the cache is empty, and
            // a missing manager is looked up from the context.
            TodayWidgetRenderer.update(it, appWidgetManager ?: AppWidgetManager.getInstance(it), appWidgetId, cachedWidgetData, newOptions)
            // A worker is queued for this single id only when the cache is empty.
            if (cachedWidgetData == null) {
                TodayWidgetWorker.Scheduler.enqueue(it.applicationContext, intArrayOf(appWidgetId))
            }
        }
    }



    /**
     * These keys are read in onReceive, and the widget extras are also copied onto the intent sent
     * to LauncherActivity.
     */
    companion object {
        const val ACTION_LAUNCH_APP = "ACTION_LAUNCH_APP"
        const val EXTRA_WIDGET_DEEP_LINK = "EXTRA_WIDGET_DEEP_LINK"
        const val EXTRA_WIDGET_ANALYTICS = "EXTRA_WIDGET_ANALYTICS"
        const val EXTRA_WIDGET_STATE = "EXTRA_WIDGET_STATE"
        const val EXTRA_WIDGET = "EXTRA_WIDGET"
    }

}
