/*
 * Drives a runtime permission request for an activity and follows its lifecycle. Construction
 * applies any given grant and deny callbacks, builds the optional rationale, and registers a
 * multiple-permission launcher whose results go to PermissionResultCallback. requestPermissions
 * stores the current check result, then launches. Pause and resume measure how long the activity
 * was away, and on resume the rationale runs when checkPermissions() returns true.
 */
package com.gartalor.base.util.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import permission.PermissionResultCallback
import permission.RationaleRequest

class ActivityPermissionUtil(
	private val activity: AppCompatActivity,
	request: Request,
	private var showRationale: Boolean = false,
	onGranted: (() -> Unit)? = null,
	onDenied: (() -> Unit)? = null,
) : PermissionUtil(activity, request), DefaultLifecycleObserver {

	private var relaunchPending = false
	private val permissionLauncher: ActivityResultLauncher<Array<String>>

	init {
		activity.lifecycle.addObserver(this)

		// A null argument leaves the callback that PermissionUtil already holds unchanged.
		onGranted?.let { this.onGranted = it }
		onDenied?.let { this.onDenied = it }
		updateRationale(showRationale = showRationale)
		// This happens inside init because launchers must be registered before the activity is
		// STARTED.
		permissionLauncher = activity.registerForActivityResult(
			ActivityResultContracts.RequestMultiplePermissions(),
			PermissionResultCallback(this, request)
		)
	}

	fun requestPermissions() {
		relaunchPending = false
		permissionsChecked = request.check(activity)
		permissionLauncher.launch(request.permissions)
	}

	fun updateRationale(
		rationale: RationaleCallback? = null,
		showRationale: Boolean
	) {
		this.showRationale = showRationale
		rationaleWrapper = if (this.showRationale) {
			RationaleCallbackWrapper(RationaleRequest(this, rationale))
		} else {
			null
		}
	}

	override fun onPause(owner: LifecycleOwner) {
		pausedAt = System.currentTimeMillis()
		super.onPause(owner)
	}

	override fun onResume(owner: LifecycleOwner) {
		// Example: a pause at 1000 ms and a resume at 3500 ms give a pauseDuration of 2500.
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
