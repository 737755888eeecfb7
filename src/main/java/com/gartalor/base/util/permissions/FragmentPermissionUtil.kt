/*
 * Fragment version of the activity permission helper. It runs the same launcher, rationale and
 * pause-timing steps on the fragment's lifecycle, using FragmentPermissionResultCallback and
 * FragmentRationaleRequest. The fragment must be attached at construction, because
 * requireContext() throws otherwise, and its rationale never gets a custom callback.
 */
package com.gartalor.base.util.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import permission.FragmentPermissionResultCallback
import permission.FragmentRationaleRequest

class FragmentPermissionUtil(
	private val fragment: Fragment,
	request: Request,
	private var showRationale: Boolean = false,
	onGranted: (() -> Unit)? = null,
	onDenied: (() -> Unit)? = null
) : PermissionUtil(fragment.requireContext(), request), DefaultLifecycleObserver {

	private var relaunchPending = false
	private val permissionLauncher: ActivityResultLauncher<Array<String>>

	init {
		fragment.lifecycle.addObserver(this)

		onGranted?.let { this.onGranted = it }
		onDenied?.let { this.onDenied = it }
		updateRationale(showRationale = showRationale)
		// This happens during init, before the fragment reaches STARTED, as result launchers
		// require.
		permissionLauncher = fragment.registerForActivityResult(
			ActivityResultContracts.RequestMultiplePermissions(),
			FragmentPermissionResultCallback(this, request)
		)
	}

	/**
	 * Passing true rebuilds the wrapper with a null rationale callback. Passing false removes it,
	 * so onResume then runs no rationale.
	 */
	fun updateRationale(showRationale: Boolean) {
		this.showRationale = showRationale
		rationaleWrapper = if (this.showRationale) {
			RationaleCallbackWrapper(FragmentRationaleRequest(this, null))
		} else {
			null
		}
	}

	override fun onPause(owner: LifecycleOwner) {
		pausedAt = System.currentTimeMillis()
		super.onPause(owner)
	}

	override fun onResume(owner: LifecycleOwner) {
		pauseDuration = System.currentTimeMillis() - pausedAt
		if (checkPermissions()) {
			rationaleWrapper?.run()
			if (relaunchPending) {
				relaunchPending = false
				updateRationale(showRationale = false)
			}
		}
		super.onResume(owner)
	}
}
