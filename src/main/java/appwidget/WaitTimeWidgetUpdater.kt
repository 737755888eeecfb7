/*
 * Builds a RemoteViews for one wait-time widget from a fetch result and pushes it to
 * AppWidgetManager. The title comes from the site, the status line from the wait, and a
 * groups-waiting line appears only when a count is known.
 */
package appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.gartalor.mobile.R
import errors.CheckError
import kh.Resource
import responses.WaitTimeResponse

/** Draws the wait-time widget: the saved site's wait now, or why it is not known. */
object WaitTimeWidgetUpdater {
    fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, result: Resource<WaitTimeResponse, CheckError>) {
        val wait = result.data
        val views = RemoteViews(context.packageName, R.layout.widget_site)
        views.setTextViewText(R.id.widget_title, wait?.site?.displayName ?: wait?.site?.name ?: context.getString(R.string.widget_wait_time_title))
        // Order matters: no data shows the error message, a null wait means closed, and 0 means no
        // wait; otherwise, for example, 15 fills widget_wait_minutes with 15.
        views.setTextViewText(R.id.widget_status, when {
            wait == null -> result.error?.message
            wait.waitMinutes == null -> context.getString(R.string.widget_closed_now)
            wait.waitMinutes == 0 -> context.getString(R.string.widget_no_wait)
            else -> context.getString(R.string.widget_wait_minutes, wait.waitMinutes)
        })
        val groups = wait?.waitlistCount
        views.setTextViewText(R.id.widget_detail, groups?.let { context.resources.getQuantityString(R.plurals.widget_groups_waiting, it, it) })
        views.setViewVisibility(R.id.widget_detail, if (groups == null) View.GONE else View.VISIBLE)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
