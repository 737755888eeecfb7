package com.gartalor.mobile

import android.app.Application
import android.content.Intent
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.view.activity.venue.VenueActivity
import dagger.hilt.android.HiltAndroidApp

/** The application (Hilt root): hands the app instance on to the code that cannot be injected. */
@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * Opens the venue screen of [site], without its booking buttons when [hideBookingButtons]; the venue screen
     * always opens on its first section, so [sectionIndex] (-1: none chosen) is not passed on.
     */
    fun openVenue(site: SiteInfo, hideBookingButtons: Boolean, sectionIndex: Int) {
        startActivity(
            Intent(this, VenueActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("site_id", site.siteId)
                .putExtra("hide_booking_buttons", hideBookingButtons)
        )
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
