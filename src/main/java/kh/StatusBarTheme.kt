package kh

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Draws the screen under a transparent status bar with dark icons; the screen pads its back button by the insets. */
fun Activity.setStatusBarTheme() {
    // Content now extends under the status bar, so the transparent color below shows the screen
    // itself.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
}
