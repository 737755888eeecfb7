package com.gartalor.base.util.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** A set of runtime permissions asked for together. */
interface Request {
    /**
     * An empty array passes check, since all is true for no elements.
     */
    val permissions: Array<String>

    /** Whether every permission of the set is granted. */
    fun check(context: Context): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
