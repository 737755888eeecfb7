package com.gartalor.mobile.service.worker

import android.appwidget.AppWidgetManager
import android.content.Context
import lm.TodayWidgetRenderer
import widget.TodayWidgetState

/** Redraws the Today widgets [appWidgetIds] (null: none) from [state]. */
fun updateAppWidget(context: Context, appWidgetIds: IntArray?, state: TodayWidgetState) {
    val appWidgetManager = AppWidgetManager.getInstance(context)
    // A null array redraws nothing. Each widget is drawn with its own options, which carry its
    // size.
    appWidgetIds?.forEach { id ->
        TodayWidgetRenderer.update(context, appWidgetManager, id, state, appWidgetManager.getAppWidgetOptions(id))
    }
}
