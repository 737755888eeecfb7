package com.gartalor.mobile.view.activity.visit

import android.widget.Toast
import com.gartalor.mobile.R

/** The camera permission is refused: the frames screen says it needs the camera and closes. */
class CameraPermissionDeniedListener(private val activity: FiltersActivity) : () -> Unit {
    override fun invoke() {
        Toast.makeText(activity, R.string.filters_camera_permission_needed, Toast.LENGTH_LONG).show()
        // Finishes right after the toast. The toast outlives the activity, so the message still
        // shows.
        activity.finish()
    }
}
