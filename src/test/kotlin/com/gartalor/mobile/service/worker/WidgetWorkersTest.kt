/*
 * Drives the wait-time and join-the-waitlist widget workers against one bound widget and checks
 * the texts they write into its views and the analytics event each run records. Widget id 7 is
 * bound and listed in the saved preferences before any run, and saveSite switches the venue
 * between runs. Opening hours follow the real clock, so both the open and the closed outcome are
 * accepted, chosen by the status text.
 */
package com.gartalor.mobile.service.worker

import android.content.ComponentName
import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import com.gartalor.mobile.view.widget.WidgetTest
import com.gartalor.mobile.R
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetWorkersTest : WidgetTest() {

    /**
     * Enqueues the worker under its simple class name with REPLACE and asserts it finished
     * SUCCEEDED, so a failing worker fails the test here rather than at a text check.
     */
    private fun run(worker: Class<out androidx.work.ListenableWorker>) {
        workManager.enqueueUniqueWork(worker.simpleName, androidx.work.ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(worker))
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(worker.simpleName).state)
    }

    @Test
    fun refreshTheWaitlistAndWaitTimeWidgets() {
        val widgets = shadowOf(appWidgetManager)
        widgets.bindAppWidgetId(7, ComponentName(app, "WaitTimeWidget"))
        // The id list is stored as the string "7"; commit() writes synchronously, so the worker
        // can read it when it runs.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("widgetIds", "7").commit()
        // The recorded analytics events, read as (name, parameter bundle) pairs; the test checks
        // the last one after each run.
        val events = FirebaseAnalytics.getInstance(app).events

        // No saved site: the wait-time widget says so.
        run(WaitTimeWidgetWorker::class.java)
        assertEquals("Choose your venue in the app to see its hours and wait here.", widgets.getViewFor(7).text(R.id.widget_status))
        assertEquals("Error", events.last().second!!.getString("action"))

        saveSite(7504)
        run(WaitTimeWidgetWorker::class.java)
        val view = widgets.getViewFor(7)
        assertEquals("London Canary Wharf", view.text(R.id.widget_title))
        // Whether the venue counts as open is taken from the status text, so the detail line is
        // expected to be "0 groups waiting" when open and empty otherwise.
        val open = view.text(R.id.widget_status) == "No wait right now"
        assertEquals(if (open) "0 groups waiting" else "", view.text(R.id.widget_detail))
        if (!open) assertEquals("Closed now", view.text(R.id.widget_status))
        assertEquals("WaitTimeWidget" to "Success", events.last().first to events.last().second!!.getString("action"))
        // The Site parameter holds the short venue name, not the widget title.
        assertEquals("Canary Wharf", events.last().second!!.getString("Site"))

        saveSite(1)
        run(JtwWidgetWorker::class.java)
        val jtw = widgets.getViewFor(7)
        assertEquals("Join the waitlist", jtw.text(R.id.widget_title))
        val status = jtw.text(R.id.widget_status)
        // Same open-or-closed split as above, here keyed on the word "open" in the status.
        assertEquals(if (status.contains("open")) "4 groups ahead of you" else "", jtw.text(R.id.widget_detail))
        assertEquals("JtwWidget", events.last().first)
    }
}
