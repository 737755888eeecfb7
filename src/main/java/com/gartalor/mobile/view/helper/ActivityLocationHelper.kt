/*
 * Wraps LocationHelper for a ComponentActivity. It registers an IntentSender result launcher and
 * watches the activity's lifecycle, keeping isActive true from onResume until onDestroy.
 * requestLocation stores both callbacks on the inherited fields and gives fetchLocation a lambda
 * that sends any resolution request through the launcher.
 */
package com.gartalor.mobile.view.helper

import android.location.Location
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import hm.LocationHelper
import mi.ActivityResultListener

/**
 * Helper class for [Activity] to request [Location] updates.
 */
class ActivityLocationHelper(activity: ComponentActivity) : LocationHelper(activity), DefaultLifecycleObserver {
    /**
     * This is registered in the property initializer because result registration must happen
     * before the activity reaches STARTED, so build the helper while the activity is being
     * created.
     */
    val locationLauncher: ActivityResultLauncher<IntentSenderRequest> =
            activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), ActivityResultListener(2, this))

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        isActive = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        isActive = false
    }

    fun requestLocation(onSuccess: (Location) -> Unit, onFailure: (Exception) -> Unit) {
        locationCallback = onSuccess
        errorCallback = onFailure

        val launch: (IntentSenderRequest) -> Unit = {
                locationLauncher.launch(it)
        }

        fetchLocation(onSuccess, onFailure, launch)
    }
}
