package prefs

import android.content.Context
import com.gartalor.mobile.App

/** The app's general preferences, for code that nothing injects (the widget workers). */
object Prefs {
    /** The ints stored under [key] as comma-separated text ("3,4"); null when none are stored. */
    fun getIntArray(key: String): IntArray? =
        App.instance.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString(key, null)
            ?.split(',')?.filter { it.isNotBlank() }?.map { it.trim().toInt() }?.toIntArray()
}
