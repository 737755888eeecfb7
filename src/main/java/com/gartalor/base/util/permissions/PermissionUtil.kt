package com.gartalor.base.util.permissions

import android.Manifest
import android.content.Context

/**
 * A runtime-permission helper of a screen: the state of its [request], what to do once it is granted or denied,
 * and the re-check when the screen comes back.
 */
abstract class PermissionUtil(private val context: Context, val request: Request) {
    var onGranted: () -> Unit = {}
    var onDenied: () -> Unit = {}
    var rationaleWrapper: RationaleCallbackWrapper? = null

    /** Whether the permissions were granted at the last check (construction, a request, its result or a re-check). */
    var permissionsChecked: Boolean = request.check(context)
    var pausedAt: Long = 0
    var pauseDuration: Long = 0

    /**
     * Reads the current state without updating permissionsChecked.
     */
    fun isGranted(): Boolean = request.check(context)

    /**
     * Re-checks the permissions when the screen comes back: true when they were missing at the last check and are
     * granted now after an absence longer than the system prompt's quick pause (granted in the app's settings).
     */
    fun checkPermissions(): Boolean {
        val before = permissionsChecked
        // Stored before the test, so a second call right after returns false.
        permissionsChecked = request.check(context)
        // Example: pauseDuration 5000, not granted before and granted now gives true;
        // pauseDuration 800 gives false.
        return pauseDuration >= QUICK_RETURN_MS && !before && permissionsChecked
    }

    enum class Permission(override val permissions: Array<String>) : Request {
        CAMERA(arrayOf(Manifest.permission.CAMERA))
    }

    enum class PermissionType(override val permissions: Array<String>) : Request {
        /**
         * check needs every entry granted, so LOCATION passes only with both fine and coarse.
         */
        LOCATION(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    companion object {
        /** Pauses up to this long are the system's permission prompt, whose result arrives by itself. */
        const val QUICK_RETURN_MS = 1000L
    }
}
