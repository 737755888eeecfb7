package D8

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The app's stored settings on this device (what was shown once, what is new). */
@Singleton
class AppPreferences @Inject constructor(@ApplicationContext context: Context) {
    /**
     * The "app" file, apart from the "account" file that holds the member and site.
     */
    @JvmField
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean = sharedPreferences.getBoolean(key, default)

    /**
     * apply() writes to disk in the background, but the new value reads back at once.
     */
    fun saveBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    /** Stores [value] under [key], at once when [now], else in the background. */
    fun saveInt(key: String, now: Boolean, value: Int) = sharedPreferences.edit().putInt(key, value).run { if (now) commit() else apply() }
}
