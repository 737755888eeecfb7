package lm

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import com.gartalor.mobile.R
import com.gartalor.mobile.view.widget.TodayWidget
import content.MissingContent
import content.NoSiteContent
import content.TodayContent
import widget.TodayWidgetState

/** Draws the Today widget: the saved site's hours now and its wait, or why there is nothing to show. */
object TodayWidgetRenderer {
    /** Where a tap opens the app when the state names no place. */
    private const val APP_LINK = "gartalor://home"

    /** Draws [appWidgetId] from [widgetData] (null: not loaded yet); one layout serves every size ([options]). */
    fun update(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, widgetData: TodayWidgetState?, options: Bundle?) {
        // A missing state and a state without content both fall to the loading text below.
        val content = widgetData?.content
        val views = RemoteViews(context.packageName, R.layout.widget_site)
        val title = content?.siteName ?: context.getString(R.string.widget_today_title)
        // Null is checked first as loading. The two placeholder contents have fixed messages, and
        // any other content shows its own hours.
        val status = when (content) {
            null -> context.getString(R.string.widget_loading)
            is NoSiteContent -> context.getString(R.string.widget_no_site)
            is MissingContent -> context.getString(R.string.widget_today_missing)
            else -> content.hoursText
        }
        // There is no detail without content or a known wait.
        val detail = content?.let { waitText(context, it) }
        views.setTextViewText(R.id.widget_title, title)
        views.setTextViewText(R.id.widget_status, status)
        views.setTextViewText(R.id.widget_detail, detail)
        // Hidden rather than left blank when there is no detail.
        views.setViewVisibility(R.id.widget_detail, if (detail == null) View.GONE else View.VISIBLE)
        // The tap goes to the widget's own receiver, carrying the link, the analytics name and the
        // state's class name ("Loading" when there is no content).
        val tap = Intent(context, TodayWidget::class.java)
            .setAction(TodayWidget.ACTION_LAUNCH_APP)
            .putExtra(TodayWidget.EXTRA_WIDGET_DEEP_LINK, Uri.parse(widgetData?.deepLink ?: APP_LINK))
            .putExtra(TodayWidget.EXTRA_WIDGET_ANALYTICS, "TodayWidget")
            .putExtra(TodayWidget.EXTRA_WIDGET_STATE, content?.javaClass?.simpleName ?: "Loading")
        // appWidgetId as the request code gives each widget its own PendingIntent. With
        // FLAG_UPDATE_CURRENT, a shared code would let one widget overwrite another's link.
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getBroadcast(context, appWidgetId, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /** "About 25 min wait · 4 groups waiting" while the site is open; null when no wait is known. */
    fun waitText(context: Context, content: TodayContent): String? {
        // With no known minutes there is no detail line at all.
        val minutes = content.waitMinutes ?: return null
        // Zero minutes has its own text rather than "0 min".
        val wait = if (minutes == 0) context.getString(R.string.widget_no_wait) else context.getString(R.string.widget_wait_minutes, minutes)
        // A missing count shows as 0 groups.
        val groups = content.waitlistCount ?: 0
        return context.getString(
            R.string.widget_wait_and_waitlist, wait, context.resources.getQuantityString(R.plurals.widget_groups_waiting, groups, groups)
        )
    }
}
