package util

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import org.threeten.bp.Instant
import review.ReviewType
import javax.inject.Inject

/** When the app may next ask for a store review: held off after a purchase, counting failed ones. */
class AppStoreReviewHelper @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("review", Context.MODE_PRIVATE)

    class Settings {
        /** Minutes the prompt waits after a reload purchase: 30 days. */
        fun getReloadCardHoldOff() = 30 * 24 * 60
    }

    class AppSettings {
        fun getSettings() = Settings()
    }

    val appSettings = AppSettings()

    /**
     * Stored as epoch millis under the type's name, so each review type keeps one hold-off.
     */
    fun setHoldOff(until: Instant, type: ReviewType) = preferences.edit().putLong(type.name, until.toEpochMilli()).apply()

    /**
     * Counts up from 0, one step per call.
     */
    fun recordFailure() = preferences.edit().putInt("failures", preferences.getInt("failures", 0) + 1).apply()
}
