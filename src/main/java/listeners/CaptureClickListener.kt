package listeners

import android.os.SystemClock
import android.view.View
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/** The capture button: flashes the picture and takes a photo; taps within a second of the last photo are ignored. */
class CaptureClickListener(@Suppress("UNUSED_PARAMETER") index: Int, private val activity: FiltersActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // Zero means no photo yet, so the first tap always passes. elapsedRealtime keeps counting
        // in sleep and ignores clock changes.
        if (activity.lastCaptureTime != 0L && now - activity.lastCaptureTime < CAPTURE_INTERVAL_MS) return
        activity.lastCaptureTime = now
        // Fades out, then fades back in once the first fade ends.
        activity.animateCaptureAlpha(false) { activity.animateCaptureAlpha(true, null) }
        activity.cameraPreview.takePicture()
    }

    companion object {
        const val CAPTURE_INTERVAL_MS = 1000L
    }
}
