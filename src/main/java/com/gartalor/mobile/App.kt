package com.gartalor.mobile

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** The application (Hilt root): hands the app instance on to the code that cannot be injected. */
@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    object AppProvider {
        @JvmStatic
        fun get(): App = instance
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
