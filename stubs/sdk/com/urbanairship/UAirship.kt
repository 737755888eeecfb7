/*
 * Stand-in for Airship's UAirship (the push SDK, not served here): only the app context, which is the running
 * application's.
 */
package com.urbanairship

import android.content.Context

object UAirship {
    @JvmStatic
    fun getApplicationContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
