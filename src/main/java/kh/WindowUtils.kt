package kh

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

/** Window setup of the screens. */
object WindowUtils {
    /** Draws the screen edge to edge under a transparent status bar (its icons are the caller's choice). */
    @JvmStatic
    fun setup(window: Window) {
        // Without this the window keeps insetting content, so the transparent bar would show
        // nothing under it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }
}
