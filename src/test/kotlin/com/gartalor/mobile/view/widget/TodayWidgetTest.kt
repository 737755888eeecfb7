/*
 * Drives the Today home-screen widget through WidgetTest's WorkManager setup. Creating a widget
 * enqueues the update work, which is awaited before the drawn RemoteViews are read. With a saved
 * site the widget shows its name, hours and wait, and a tap goes through LauncherActivity to the
 * main screen with a deep link. Disabling the last widget cancels the periodic refresh. Without a
 * saved site the widget asks for one and links home.
 */
package com.gartalor.mobile.view.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.work.WorkInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TodayWidgetTest : WidgetTest() {

    @Test
    fun drawsTheSavedSitesDayThenOpensTheAppOnATap() {
        // Saved before the widget exists, so the first update work finds it.
        saveSite(1)
        val widgets = shadowOf(appWidgetManager)
        val id = widgets.createWidgets(TodayWidget::class.java, R.layout.widget_site, 1).single()
        // Reading the views earlier would see the layout before the work has drawn it.
        awaitWork("today_widget_update_work")
        val view = widgets.getViewFor(id)
        assertEquals("Alexandria", view.text(R.id.widget_title))
        val status = view.text(R.id.widget_status)
        // Either form is accepted, since the site's open state follows the clock.
        assertTrue(status, status.matches(Regex("Open until .*|Closed · Opens .*")))
        // While open: the stored wait and waitlist of the site.
        assertEquals(if (status.startsWith("Open")) "About 24 min wait · 4 groups waiting" else "", view.text(R.id.widget_detail))
        // The periodic work is scheduled (its first run may already have started).
        val periodic = workInfo("today_widget_periodic_update_work").state
        // Either state passes, since the first periodic run may already be in progress.
        assertTrue(periodic.name, periodic == WorkInfo.State.ENQUEUED || periodic == WorkInfo.State.RUNNING)

        // A second widget is drawn at once from the fetched state.
        val second = widgets.createWidgets(TodayWidget::class.java, R.layout.widget_site, 1).single()
        // Read without awaiting work, so the title must come from the state already fetched.
        assertEquals("Alexandria", widgets.getViewFor(second).text(R.id.widget_title))

        view.findViewById<View>(R.id.widget_root).performClick()
        idle()
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, launch.component!!.className)
        assertEquals("gartalor://visits?siteId=1", launch.dataString)
        assertTrue(launch.getBooleanExtra(TodayWidget.EXTRA_WIDGET, false))
        assertEquals("TodayContent", launch.getStringExtra(TodayWidget.EXTRA_WIDGET_STATE))
        // Running the launcher with the widget's intent must forward the same deep link to the
        // main screen and finish itself.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        val main = shadowOf(launcher).nextStartedActivity
        assertEquals("com.gartalor.mobile.ui.activity.MainActivity", main.component!!.className)
        assertEquals(launch.data, main.data)
        assertTrue(launcher.isFinishing)

        // The last widget removed: no more refreshes.
        TodayWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        assertEquals(WorkInfo.State.CANCELLED, workInfo("today_widget_periodic_update_work").state)
    }

    @Test
    fun withoutASavedSiteAsksForOne() {
        val widgets = shadowOf(appWidgetManager)
        // With no saveSite call, the work finds no site and draws the prompt.
        val id = widgets.createWidgets(TodayWidget::class.java, R.layout.widget_site, 1).single()
        awaitWork("today_widget_update_work")
        val view = widgets.getViewFor(id)
        assertEquals("Today", view.text(R.id.widget_title))
        assertEquals("Choose your venue in the app to see its hours and wait here.", view.text(R.id.widget_status))
        view.findViewById<View>(R.id.widget_root).performClick()
        idle()
        assertEquals("gartalor://home", shadowOf(app).nextStartedActivity.dataString)
    }
}
