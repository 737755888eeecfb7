package lm

import android.appwidget.AppWidgetProvider

/** The app's widget providers' base; their fields are injected by Hilt (@AndroidEntryPoint) when a broadcast comes. */
abstract class BaseAppWidgetProvider : AppWidgetProvider()
