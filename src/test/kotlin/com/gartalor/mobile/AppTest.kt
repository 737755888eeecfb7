package com.gartalor.mobile

import a8.ApiClient
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.view.activity.venue.VenueActivity
import com.google.gson.Gson
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer
import java.util.concurrent.Executor

/** Tests run against a fresh stand-in server, with requests sent as soon as they are made. */
abstract class AppTest {
    lateinit var server: StubServer
    val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // A fresh server for each test, so changes such as added hours do not carry into the next
        // one.
        server = StubServer.start()
        // Each request runs on the calling thread, so a test sees the answer without waiting.
        ApiClient.executor = Executor { it.run() }
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java) // the manifest's providers start on a device only
    }

    fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, Any?>, data: Uri? = null): T {
        val intent = Intent(app, type).setData(data)
        // bundleOf takes only values a Bundle can hold and throws on any other type.
        intent.replaceExtras(androidx.core.os.bundleOf(*extras))
        // setup() takes the activity through create, start and resume and makes it visible; idle
        // then runs what it posted.
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Shows [fragment] in the venue screen of site 1 (a Hilt fragment needs a Hilt activity), with [extras] on its intent. */
    fun <F : Fragment> show(fragment: F, vararg extras: Pair<String, Any?>): F = fragment.also {
        launch(VenueActivity::class.java, "site_id" to 1, *extras).supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow()
        idle()
    }

    /**
     * Runs only what is due now on the main looper; delayed posts need idleFor.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs the app in as [memberId] (the account's stored member). */
    fun signIn(memberId: String) = app.getSharedPreferences("account", android.content.Context.MODE_PRIVATE).edit().putString("MEMBERSHIP_ID", memberId).commit()

    /** The stand-in server's site [id]. */
    fun site(id: Int): SiteInfo = Gson().fromJson(server.site(id), SiteInfo::class.java)

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun dialogMessage(): String = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Taps [button] of the latest dialog and lets what it does run. */
    fun tapDialog(button: Int = DialogInterface.BUTTON_POSITIVE) = dialog().getButton(button).performClick().also { idle() }

    /** Measures and lays out [list] on a 1080 × 1920 screen, so that its rows exist. */
    fun layOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }
}
