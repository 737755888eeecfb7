package kh

import android.view.View
import androidx.core.view.ViewCompat
import insets.InsetsListener

/** Keeps [back] (a screen's back button) below the status bar and this root's content above the navigation bar. */
fun View.applyThemeInsets(back: View) {
    val handler = HeaderInsetsHandler(back, this)
    // A negative inset counts as not known yet; the listener then applies the insets when the
    // window reports them.
    if (DefaultInsets.topInset >= 0 && DefaultInsets.bottomInset >= 0 && DefaultInsets.sideInset >= 0) {
        handler.applyInsets(DefaultInsets.topInset, DefaultInsets.bottomInset, DefaultInsets.sideInset)
    } else {
        ViewCompat.setOnApplyWindowInsetsListener(this, InsetsListener(this, handler))
    }
}
