/*
 * Fragment version of the activity helper. It passes the host activity to LocationHelper,
 * registers the result launcher on the fragment and tracks isActive from the fragment's lifecycle.
 * requestLocation saves the callbacks and lets fetchLocation launch a resolution request only
 * while isActive holds.
 */
package com.gartalor.mobile.view.helper

import android.location.Location
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import hm.LocationHelper
import mi.ActivityResultListener

/**
 * Helper class for [Fragment] to request [Location] updates.
 */
class FragmentLocationHelper(fragment: Fragment) : LocationHelper(fragment.requireActivity()),
    DefaultLifecycleObserver {

    /**
     * requireActivity() in the superclass call throws if the fragment is not attached, and
     * registration must come before the fragment passes CREATED, so build the helper after
     * attachment and no later than onCreate.
     */
    val locationLauncher: ActivityResultLauncher<IntentSenderRequest> =
        fragment.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), ActivityResultListener(2, this))

    init {
        fragment.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        isActive = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        isActive = false
    }

    /**
     * Requests the current [Location].
     * [onSuccess] will be called with a [Location] once obtained.
     */
    fun requestLocation(
        onSuccess: (Location) -> Unit,
        onFailure: (Exception) -> Unit) {

        locationCallback = onSuccess
        errorCallback = onFailure

        val launch: (IntentSenderRequest) -> Unit = {
                if(isActive) locationLauncher.launch(it)
        }

        fetchLocation(onSuccess, onFailure, launch)
    }
}
