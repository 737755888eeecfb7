package com.gartalor.mobile.view.activity.venue

import android.app.Activity
import android.view.View

/** The back arrow: goes back, which closes [activity] unless the screen handles back itself. */
class BackClickListener(private val activity: Activity) : View.OnClickListener {
    /**
     * Calls the activity's own onBackPressed, so a screen that overrides it decides what back
     * does.
     */
    @Suppress("DEPRECATION")
    override fun onClick(view: View) = activity.onBackPressed()
}
