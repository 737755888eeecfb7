package widgets

import a8.ApiClient
import account.AccountRepository
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.gartalor.mobile.R
import dagger.hilt.android.qualifiers.ApplicationContext
import errors.CheckError
import h8.QueryRequest
import javax.inject.Inject
import javax.inject.Singleton
import kh.Resource
import responses.WaitTimeResponse
import widget.TodayWidgetState

/** The home-screen widgets' data: the saved site ([accountRepository]), its state from the server and the last ones drawn. */
@Singleton
class WidgetRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    val accountRepository: AccountRepository,
    val requestExecutor: ApiClient
) {
    /** The Today widget's last state, drawn until the next refresh; null until one is fetched. */
    var todayWidgetState: TodayWidgetState? = null

    /** The wait-time widgets' last result. */
    var waitTimeBox: Resource<WaitTimeResponse, CheckError>? = null
        /**
         * Written only through updateWaitTimeBox.
         */
        private set

    /** The saved site's wait now, from the server; an error when no site is saved. */
    fun loadWait(): Resource<WaitTimeResponse, CheckError> {
        // With no saved site, an error resource is returned without asking the server.
        val siteId = accountRepository.cachedSiteId
            ?: return Resource(resource.Resource.Status.ERROR, null, CheckError(context.getString(R.string.widget_no_site)))
        val request = QueryRequest("getWidgetWaitTime", false).apply { addParam("siteId", siteId) }
        val result = requestExecutor.execute(request, WaitTimeResponse::class.java, false).execute()
        // The answer is copied field by field into this Resource type: status, data and error.
        return Resource(result.status, result.data, result.error)
    }

    fun updateWaitTimeBox(box: Resource<WaitTimeResponse, CheckError>) {
        waitTimeBox = box
    }

    /** Draws the join-the-waitlist widgets [widgetIds] from [result]: whether the saved site takes walk-ins now. */
    fun updateWidgets(widgetIds: IntArray?, result: Resource<WaitTimeResponse, CheckError>) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val wait = result.data
        val views = RemoteViews(context.packageName, R.layout.widget_site)
        views.setTextViewText(R.id.widget_title, context.getString(R.string.widget_jtw_title))
        views.setTextViewText(R.id.widget_status, when {
            // With no data, the status line shows the error message, which may itself be null.
            wait == null -> result.error?.message
            // The site's displayName is used when set, else its name.
            wait.open -> context.getString(R.string.widget_jtw_open, wait.site.displayName ?: wait.site.name)
            else -> context.getString(R.string.widget_jtw_closed, wait.site.displayName ?: wait.site.name)
        })
        // The count chooses the plural form and fills it in; with no count the detail line is
        // hidden.
        val detail = wait?.waitlistCount?.let { context.resources.getQuantityString(R.plurals.widget_groups_ahead, it, it) }
        views.setTextViewText(R.id.widget_detail, detail)
        views.setViewVisibility(R.id.widget_detail, if (detail == null) View.GONE else View.VISIBLE)
        // With null ids the views are built but no widget is updated.
        widgetIds?.forEach { appWidgetManager.updateAppWidget(it, views) }
    }
}
