package kh

import android.view.Window
import androidx.core.view.WindowCompat

/** Lets the screen draw behind the system bars; the screen pads itself by the insets it is given. */
fun setupWindowFlags(window: Window) = WindowCompat.setDecorFitsSystemWindows(window, false)
