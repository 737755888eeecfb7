package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The app's analytics: named events with their parameters, sent to the analytics backend. */
@Singleton
class AnalyticsTracker @Inject constructor(@ApplicationContext context: Context) {
    private val backend = FirebaseAnalytics.getInstance(context)

    fun createEventBundle(action: String): Bundle = Bundle().apply { putString("action", action) }

    fun logEvent(bundle: Bundle, name: String) = backend.logEvent(name, bundle)

    /** Logs the event [name] with [properties] as its parameters. */
    fun track(properties: Map<String, String>, name: String) =
        backend.logEvent(name, Bundle().apply { properties.forEach(::putString) })
}
