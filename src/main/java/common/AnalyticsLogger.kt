package common

import android.content.ComponentName
import android.os.Bundle
import com.gartalor.mobile.App
import com.google.firebase.analytics.FirebaseAnalytics

/** Analytics for code that is not injected (the share receivers): events go straight to the analytics backend. */
object AnalyticsLogger {
    /** The app the user shared with (its package), from a share chooser's chosen component. */
    @JvmStatic
    fun getShareChannel(chosen: Any?): String? = (chosen as? ComponentName)?.packageName

    /**
     * Gets the analytics instance through App.AppProvider on each call, so no injection is needed.
     */
    @JvmStatic
    fun logEvent(name: String, params: Bundle) = FirebaseAnalytics.getInstance(App.AppProvider.get()).logEvent(name, params)
}
