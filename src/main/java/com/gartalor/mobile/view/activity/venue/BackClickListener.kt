package com.gartalor.mobile.view.activity.venue

import android.app.Activity
import android.view.View

/** The back arrow: closes [activity]. */
class BackClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) = activity.finish()
}
