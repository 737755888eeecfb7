package com.gartalor.mobile

import a8.ApiClient
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.util.concurrent.Executor

/** Tests run against a fresh stand-in server, with requests sent as soon as they are made. */
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
        ApiClient.executor = Executor { it.run() }
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java) // the manifest's providers start on a device only
    }

    fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, Any?>): T {
        val intent = Intent(ApplicationProvider.getApplicationContext(), type)
        intent.replaceExtras(androidx.core.os.bundleOf(*extras))
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
