package com.gartalor.mobile

import analytics.AnalyticsTracker
import android.app.Application
import android.content.Intent
import androidx.work.Configuration
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.service.worker.WidgetWorkerFactory
import com.gartalor.mobile.view.activity.venue.VenueActivity
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/** The application (Hilt root): hands the app instance on to the code that cannot be injected. */
@HiltAndroidApp(Application::class)
class App : Hilt_App(), Configuration.Provider {
    /** Makes the widget workers with what they need. */
    @Inject
    lateinit var workerFactory: WidgetWorkerFactory

    /**
     * Hilt injects the fields in super.onCreate, so they are set from then on.
     */
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreate() {
        super.onCreate()
        // Until this runs, instance and everything reading it throw, being lateinit.
        instance = this
    }

    /**
     * Opens the venue screen of [site], without its booking buttons when [hideBookingButtons]; the venue screen
     * always opens on its first section, so [sectionIndex] (-1: none chosen) is not passed on.
     */
    fun openVenue(site: SiteInfo, hideBookingButtons: Boolean, sectionIndex: Int) {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context.
        startActivity(
            Intent(this, VenueActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("site_id", site.siteId)
                .putExtra("hide_booking_buttons", hideBookingButtons)
        )
    }

    /** WorkManager's configuration: the widget workers come from [workerFactory]. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().setWorkerFactory(workerFactory).build()

    /** Logs the analytics event [name] with its parameters. */
    fun logEvent(bundle: android.os.Bundle, name: String) = analyticsTracker.logEvent(bundle, name)

    object AppProvider {
        @JvmStatic
        fun get(): App = instance

        /** The analytics tracker, for the share receivers. */
        @JvmStatic
        fun getTracker(): AnalyticsTracker = instance.analyticsTracker
    }

    companion object {
        /**
         * Set only in onCreate; code outside App can only read it.
         */
        lateinit var instance: App
            private set

        /** The analytics tracker, for code that nothing injects (the widget workers). */
        fun analytics(): AnalyticsTracker = instance.analyticsTracker
    }
}
