/*
 * Drives the app from the command line inside Robolectric. The single test reads an activity name
 * and options from the file named by -Dstart.args, launches that activity against StubServer, and
 * replays steps such as typing, clicking, going back or running a worker. After the start and
 * after each step it writes the screen's visible texts to a report and a PNG into -Dstart.screens.
 * A stack of Screen entries mirrors the back stack: follow opens whatever the top activity started
 * and pops finished ones, handing their results down. Notes gathered by open, perform and work
 * wait in pending until show prints them under their step.
 */
package com.gartalor.mobile

import a8.ApiClient
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.data.network.result.ibm.InBayModeImageFilter
import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.io.File
import java.io.Serializable
import java.util.concurrent.Executor

/** The start command's host (README: Start; its options are listed there). Arguments come NUL-separated from the file named
 * by -Dstart.args; the report and the PNGs go to -Dstart.screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * forResult is the intent the activity was started for a result with, or null for a plain
     * start. follow delivers the finished activity's result to the one below only when it is set.
     */
    private class Screen(val controller: ActivityController<out Activity>, val forResult: Intent?) {
        val activity: Activity get() = controller.get()
    }

    /**
     * The top entry is the visible screen; an empty stack ends step replay.
     */
    private val stack = ArrayList<Screen>()
    private val out = File(System.getProperty("start.screens", "target/screens")).apply { mkdirs() }
    private val report = StringBuilder()
    /**
     * Numbers the PNGs so the files sort in step order.
     */
    private var shots = 0
    /**
     * Input data for workers, filled by every --input and shared by every --work step.
     */
    private val input = androidx.work.Data.Builder()
    /**
     * Notes about outside starts, broadcasts, analytics and notifications, flushed into the report
     * by the next show.
     */
    private val pending = StringBuilder()
    private lateinit var server: StubServer

    @Test
    fun start() {
        server = StubServer.start()
        ApiClient.executor = Executor { it.run() }
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // Arguments are NUL separated so values can contain spaces; empty pieces are dropped. The
        // first piece names the activity.
        val args = File(System.getProperty("start.args")).readText().split('\u0000').filter { it.isNotEmpty() }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = Intent(context, activityClass(args.first()))
        var i = 1
        val steps = ArrayList<Pair<String, String>>()
        while (i < args.size) {
            val option = args[i++]
            // --back takes no value; every other option consumes the next argument.
            val value = if (option == "--back") "" else args[i++]
            // Splits at the first '=': "count=3" gives key "count" and v "3". A value without '='
            // gives key equal to the whole value and an empty v.
            val (key, v) = value.substringBefore('=') to value.substringAfter('=', "")
            // Setup options act at once on the intent, preferences, location or permissions. Step
            // options are queued for replay after launch, and an unknown option stops the run.
            when (option) {
                "--extra" -> intent.putExtra(key, v)
                "--int" -> intent.putExtra(key, v.toInt())
                "--long" -> intent.putExtra(key, v.toLong())
                "--bool" -> intent.putExtra(key, v.toBoolean())
                "--double" -> intent.putExtra(key, v.toDouble())
                "--site" -> intent.putExtra(key, Gson().fromJson(server.site(v.toInt()), SiteInfo::class.java) as Serializable)
                "--time" -> intent.putExtra(key, v.split('/').let { (start, minutes) ->
                    availability.AvailabilityTime(org.threeten.bp.LocalDateTime.parse(start), minutes.toInt())
                })
                "--filters" -> intent.putParcelableArrayListExtra("filters", ArrayList(Gson().fromJson(server.frames(value.toInt()), Array<InBayModeImageFilter>::class.java).asList()))
                "--date" -> intent.putExtra(key, org.threeten.bp.LocalDate.parse(v))
                "--json" -> Gson().fromJson(v.substringAfter('='), Class.forName(v.substringBefore('='))).let {
                    // The Parcelable overload is tried first. Anything else must be Serializable,
                    // or the cast throws.
                    if (it is android.os.Parcelable) intent.putExtra(key, it) else intent.putExtra(key, it as Serializable)
                }
                "--location" -> shadowOf(context.getSystemService(android.location.LocationManager::class.java)).simulateLocation(
                    android.location.Location("gps").apply { latitude = value.substringBefore(',').toDouble(); longitude = value.substringAfter(',').toDouble(); time = System.currentTimeMillis() })
                "--member" -> context.getSharedPreferences("account", android.content.Context.MODE_PRIVATE).edit().putString("MEMBERSHIP_ID", value).commit()
                "--lens" -> androidx.camera.core.LensScene.heldUp += value
                "--grant" -> shadowOf(context as android.app.Application).grantPermissions(value)
                "--pref" -> context.getSharedPreferences(key.substringBefore(':'), android.content.Context.MODE_PRIVATE).edit().apply {
                    val name = key.substringAfter(':')
                    // Guesses the type: exactly "true" or "false" stores a boolean, "42" an int,
                    // anything else a string. The chain stops at the first put, since each put
                    // returns a non-null editor.
                    v.toBooleanStrictOrNull()?.let { putBoolean(name, it) } ?: v.toIntOrNull()?.let { putInt(name, it) } ?: putString(name, v)
                }.commit()
                "--data" -> intent.data = android.net.Uri.parse(value)
                "--input" -> v.toIntOrNull()?.let { input.putInt(key, it) } ?: v.toLongOrNull()?.let { input.putLong(key, it) } ?: input.putString(key, v)
                "--type", "--code", "--click", "--row", "--back", "--wait", "--fragment", "--broadcast", "--work", "--widget" -> steps += option to value
                else -> error("unknown option $option")
            }
        }
        // The finally block writes the report even when a step throws, so a failed run still keeps
        // what was seen up to that point.
        try {
            open(intent, null)
            follow()
            show("start")
            for ((step, value) in steps) {
                // Stops replaying once every activity has finished.
                if (stack.isEmpty()) break
                perform(step, value)
                follow()
                show("$step $value".trim())
            }
        } finally {
            File(out, "report.txt").writeText(report.toString())
            print(report)
        }
    }

    /**
     * Matches the manifest entry by full class name or by a ".Name" suffix; the first match wins.
     * For example, "VenueActivity" matches a class ending in ".VenueActivity".
     */
    private fun activityClass(name: String): Class<out Activity> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val info = context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_ACTIVITIES)
        val full = info.activities!!.map { it.name }.firstOrNull { it == name || it.endsWith(".$name") }
            ?: error("no activity $name in the manifest")
        @Suppress("UNCHECKED_CAST")
        return Class.forName(full) as Class<out Activity>
    }

    /**
     * An intent without a component, such as ACTION_DIAL, is only noted in pending and not
     * launched.
     */
    private fun open(intent: Intent, forResult: Intent?) {
        @Suppress("UNCHECKED_CAST")
        val type = (intent.component?.className?.let { Class.forName(it) } ?: run {
            pending.append("  [started outside the app] ${intent.action} ${intent.dataString ?: ""} ${intent.extras?.keySet()?.toList() ?: ""}\n")
            return
        }) as Class<Activity>
        // setup runs the activity through create, start and resume before it is pushed.
        stack += Screen(Robolectric.buildActivity(type, intent).setup(), forResult)
        idle()
    }

    private fun view(id: String): View {
        val activity = stack.last().activity
        // Looks up the id in the app first, then in the android package, so names like "message"
        // also resolve.
        val res = activity.resources.getIdentifier(id, "id", activity.packageName)
            .takeIf { it != 0 } ?: activity.resources.getIdentifier(id, "id", "android")
        // A dialog counts only if it is still showing and belongs to the top activity, so a stale
        // dialog from an earlier screen is ignored.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && activity.owns(it) }
        return (dialog?.findViewById<View>(res) ?: activity.findViewById(res))?.takeIf { it.onScreen() } ?: error("no view $id on the screen")
    }

    /** Whether [this] shows as [texts] prints it: it and its parents visible, its box inside the screen's and each parent's. */
    private fun View.onScreen(): Boolean {
        // The 1080 × 1920 screen matches the size that show lays the window out at.
        val clip = android.graphics.Rect(0, 0, 1080, 1920)
        // Rect.intersect shrinks clip in place, so each parent is checked against the overlap
        // found so far.
        return isShown && generateSequence(this) { it.parent as? View }.all { clip.intersect(box(it)) }
    }

    /**
     * The view's box in window coordinates, from its location and its laid-out size.
     */
    private fun box(view: View) = IntArray(2).also(view::getLocationInWindow).let { android.graphics.Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /**
     * Walks the ContextWrapper chain of the dialog's context to find whether this activity is one
     * of its bases.
     */
    private fun Activity.owns(dialog: android.app.Dialog) =
        generateSequence(dialog.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === this }

    private fun perform(step: String, value: String) {
        // Steps split their value the same way as options: the view id, then an optional argument
        // after '='.
        val (id, arg) = value.substringBefore('=') to value.substringAfter('=', "")
        when (step) {
            "--type" -> (view(id) as EditText).setText(arg)
            "--code" -> (view(id) as EditText).setText(server.lastTexted)
            "--click" -> check(view(id).performClick()) { "$id is not clickable" }
            "--back" -> stack.last().activity.onBackPressed()
            "--fragment" -> (stack.last().activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, Class.forName(value).getDeclaredConstructor().newInstance() as androidx.fragment.app.Fragment).commitNow()
            "--broadcast" -> {
                // Events are counted before the broadcast, so only the ones it caused are
                // reported.
                val events = com.google.firebase.analytics.FirebaseAnalytics.getInstance(stack.last().activity).events
                val before = events.size
                // An explicit broadcast to the class named by id. The chosen component is built
                // from the package arg, with ".ShareActivity" appended.
                stack.last().activity.sendBroadcast(Intent().setClassName(stack.last().activity, Class.forName(id).name)
                    .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, android.content.ComponentName(arg, "$arg.ShareActivity")))
                idle()
                pending.append("  [broadcast] ${Class.forName(id).simpleName} chose $arg\n")
                events.drop(before).forEach { (name, params) ->
                    pending.append("  [analytics] $name ${params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" }}\n")
                }
            }
            "--work" -> work(value)
            "--widget" -> widget(value)
            "--wait" -> repeat(value.toInt() / 20) { Thread.sleep(20); idle() }
            "--row" -> when (val list = view(id)) {
                is RecyclerView -> {
                    // The list must be measured and laid out so the row at that position has a
                    // bound view holder; without one, the !! below throws.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                    list.layout(0, 0, 1080, 1920)
                    list.findViewHolderForAdapterPosition(arg.toInt())!!.itemView.performClick()
                }
                is AbsListView -> list.performItemClick(list.getChildAt(arg.toInt()), arg.toInt(), list.getItemIdAtPosition(arg.toInt()))
                else -> error("$id is not a list")
            }
        }
        // Idles after every step so posted work has run before follow and show.
        idle()
    }

    /** Starts the activities the current one asked for; drops finished ones, handing their result back. */
    private fun follow() {
        // Keeps going until the top activity neither started anything nor is finishing, so chains
        // of starts and finishes settle within one step.
        while (stack.isNotEmpty()) {
            val top = stack.last()
            val shadow = shadowOf(top.activity)
            // The peek has to come before nextStartedActivity, which removes the entry and with it
            // the for-result information.
            val forResult = shadow.peekNextStartedActivityForResult()
            val next = shadow.nextStartedActivity
            if (next != null) {
                open(next, forResult?.intent)
                continue
            }
            // A top activity that is not finishing is the settled screen.
            if (!top.activity.isFinishing) return
            stack.removeAt(stack.size - 1)
            // The result is read before destroy, while the shadow still holds it.
            val result = shadow.resultCode to shadow.resultIntent
            top.controller.pause().stop().destroy()
            report.append("== ${top.activity.javaClass.simpleName} finished\n")
            val below = stack.lastOrNull() ?: return
            // A result is delivered only when the top was started for one.
            if (top.forResult != null) shadowOf(below.activity).receiveResult(top.forResult, result.first, result.second)
            // The activity below is restarted and resumed, as on a real return.
            below.controller.restart().resume()
            idle()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs [worker] with the --input data through WorkManager (its steps at once, the App's worker factory); taps what it posted. */
    private fun work(worker: String) {
        // The worker runs on the WorkManager that startWorkManager installs.
        val app = startWorkManager()
        @Suppress("UNCHECKED_CAST")
        val request = androidx.work.OneTimeWorkRequest.Builder(Class.forName(worker) as Class<androidx.work.ListenableWorker>).setInputData(input.build()).build()
        androidx.work.WorkManager.getInstance(app).enqueue(request)
        // Polls up to 100 times at 10 ms, about one second at most, until any notification
        // appears.
        repeat(100) { if (shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.isEmpty()) { Thread.sleep(10); idle() } }
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.forEach { n ->
            pending.append("  [notification] ${n.extras.getCharSequence("android.title")}: ${n.extras.getCharSequence("android.text")}\n")
            // The last saved intent of the notification's PendingIntent is started from the top
            // activity, so the following follow opens it as a tap would.
            val tap = shadowOf(n.contentIntent).savedIntents.last()
            pending.append("  [tap] ${tap.component?.className} ${tap.extras?.keySet()?.map { "$it=${tap.extras!!.get(it)}" }}\n")
            stack.last().activity.startActivity(tap)
        }
    }

    /**
     * Does nothing once every activity has finished.
     */
    private fun show(step: String) {
        val screen = stack.lastOrNull() ?: return
        val activity = screen.activity
        // The header comes first, then the pending notes of this step, which are then cleared.
        report.append("== ${activity.javaClass.simpleName} after: $step\n").append(pending)
        pending.clear()
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && activity.owns(it) }
        val root = activity.window.decorView
        // Lays the window out at screen size so that visibility clipping and the PNG use real
        // sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        texts(root, activity)
        if (dialog != null) {
            report.append("  [dialog]\n")
            texts(dialog.window!!.decorView, activity)
        }
        // Reports the most recent toast the run has shown.
        ShadowToast.getTextOfLatestToast()?.let { report.append("  [toast] $it\n") }
        png(root, activity.javaClass.simpleName)
    }

    /**
     * Files are named by shot number and screen, e.g. the third shot of VenueActivity is
     * "03-VenueActivity.png".
     */
    private fun png(root: View, name: String) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(out, "%02d-%s.png".format(++shots, name))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        report.append("  png: ${png.path}\n")
    }

    /** WorkManager with the App's worker factory, its own steps on the main thread; the device is online. */
    private fun startWorkManager(): com.gartalor.mobile.App {
        // Marks the active network as having internet and as validated, so workers with network
        // constraints can run.
        val app = ApplicationProvider.getApplicationContext<com.gartalor.mobile.App>()
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val main = android.os.Handler(Looper.getMainLooper())
        // Runs tasks inline on the main thread and posts them there from other threads, so worker
        // steps happen within idle.
        val now = Executor { if (Looper.myLooper() == Looper.getMainLooper()) it.run() else main.post(it) }
        val config = androidx.work.Configuration.Builder().setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setExecutor(now).setTaskExecutor(now).setDefaultProcessName(app.packageName).build()
        // Replaces the WorkManager singleton with this configuration, which uses the App's worker
        // factory.
        androidx.work.impl.WorkManagerImpl.setDelegate(
            androidx.work.impl.WorkManagerImpl(app, config, androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.taskExecutor), true))
        return app
    }

    /** Binds the app widget [provider] (its layout from the manifest's provider info), runs its update and prints it. */
    private fun widget(provider: String) {
        // Reads the provider's appwidget meta-data XML and skips to its first start tag to get
        // initialLayout.
        val app = startWorkManager()
        val info = app.packageManager.getReceiverInfo(android.content.ComponentName(app, provider), android.content.pm.PackageManager.GET_META_DATA)
        val xml = info.loadXmlMetaData(app.packageManager, android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
        while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) continue
        val layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)
        val widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app))
        // Creates exactly one widget of that provider with that layout, which triggers the
        // provider's update.
        val id = widgets.createWidgets(Class.forName(provider).asSubclass(android.appwidget.AppWidgetProvider::class.java), layout, 1).single()
        // Gives the update about one second, at 10 ms steps, to draw.
        repeat(100) { Thread.sleep(10); idle() }
        val view = widgets.getViewFor(id)
        // AT_MOST lets the widget size itself to its content within the screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        report.append("== ${provider.substringAfterLast('.')} (app widget)\n")
        // A null activity turns off clipping, so every visible text is printed.
        texts(view, null)
        png(view, provider.substringAfterLast('.'))
    }

    /** The texts of [view] that stand inside [clip] (the screen, then each parent's box); all of them without an [activity]. */
    private fun texts(view: View, activity: Activity?, clip: android.graphics.Rect = android.graphics.Rect(0, 0, 1080, 1920)) {
        // Rect.intersect below also shrinks box to its overlap with clip. Children are therefore
        // checked against the running intersection of the screen and all their ancestors.
        val box = box(view)
        // Without an activity, the && stops before intersect, so box stays the view's own box and
        // nothing is clipped.
        if (view.visibility != View.VISIBLE || (activity != null && !box.intersect(clip))) return
        if (view is TextView && view.text.isNotEmpty()) {
            // Prints the id's entry name, "?" when it cannot be resolved, or "-" when the view has
            // no id.
            val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("?") else "-"
            report.append("  $id: ${view.text.toString().replace("\n", "\\n")}\n")
        }
        if (view is ViewGroup) for (c in 0 until view.childCount) texts(view.getChildAt(c), activity, box)
    }
}
