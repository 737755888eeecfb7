package com.gartalor.mobile.view.widget

import android.appwidget.AppWidgetManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.service.worker.WidgetWorkerFactory
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.Executor

/** Widget tests: WorkManager as work-testing (not served) would run it, with the App's WorkerFactory. */
abstract class WidgetTest : AppTest() {
    /**
     * A getter, so it is looked up on each use.
     */
    val appWidgetManager: AppWidgetManager get() = AppWidgetManager.getInstance(app)
    lateinit var workManager: WorkManager

    @Before
    fun startWorkManager() {
        // The device is online: the Today widget's work waits for a validated connection.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // The capabilities are set on the active network, the one the work's network constraint
        // checks.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // The app's process is the default one (Robolectric's application info may leave its process name out).
        // WorkManager's own steps run on the main thread (at once there; a CoroutineWorker's end is handed back to it):
        // run inline on the worker's thread they deadlock with the constraint tracking on the main thread.
        val main = Handler(Looper.getMainLooper())
        // Everything ends up on the main looper, which the tests drain with idle().
        val now = Executor { if (Looper.myLooper() == Looper.getMainLooper()) it.run() else main.post(it) }
        // The app's WorkerFactory is reused so the workers get the app's own dependencies.
        val config = Configuration.Builder().setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setExecutor(now).setTaskExecutor(now).setDefaultProcessName(app.packageName).build()
        // setDelegate replaces the WorkManager singleton, so getInstance() returns this instance.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        workManager = WorkManager.getInstance(app)
    }

    @After
    fun stopWorkManager() = WorkManagerImpl.setDelegate(null)

    /** Saves [siteId] as the member's site, as the app does when one is chosen. */
    fun saveSite(siteId: Int) {
        (app.workManagerConfiguration.workerFactory as WidgetWorkerFactory).widgetRepository.accountRepository.cachedSiteId = siteId
    }

    /** The unique work [name]: the query is answered on the main thread once the worker's thread hands WorkManager's queue back, so never block it. */
    fun workInfo(name: String): WorkInfo {
        // Up to 500 tries, about 5 seconds of sleep. idle() runs before the query so pending
        // main-thread work is done, and after it so the answer can arrive.
        repeat(500) {
            idle()
            val query = workManager.getWorkInfosForUniqueWork(name)
            idle()
            // single() fails if the unique work was never enqueued or has more than one entry.
            if (query.isDone) return query.get().single()
            Thread.sleep(10)
        }
        error("no answer about the work $name")
    }

    /** Waits for the unique work [name] to finish (a CoroutineWorker runs on another thread, redrawing on the main one). */
    fun awaitWork(name: String): WorkInfo {
        repeat(500) {
            // Every try polls workInfo, so a stuck query fails there first. The final idle() lets
            // the redraw on the main thread finish.
            workInfo(name).let { if (it.state.isFinished) return it.also { idle() } }
            Thread.sleep(10)
        }
        error("work $name did not finish")
    }

    /**
     * A view that is not VISIBLE reads as "", so hidden and empty look the same to assertions.
     */
    fun View.text(id: Int): String = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
}
