/*
 * Turns horizontal flings on the camera preview into frame changes, wrapping around the frames
 * available for the current aspect ratio.
 */
package filters

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.gartalor.mobile.view.activity.visit.FiltersActivity
import kotlin.math.abs

/** Swipes across the camera picture: to the left picks the next frame, to the right the previous one. */
class PreviewTouchListener(private val activity: FiltersActivity) : View.OnTouchListener {
    private val gestures = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event keeps the detector receiving the gesture, so it can report the
        // fling.
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Mostly vertical flings are left unhandled.
            if (abs(velocityX) <= abs(velocityY)) return false
            val count = activity.filtersByRatio.getValue(activity.aspectRatio).size
            val step = if (velocityX < 0) 1 else -1
            // Adding count before the modulo keeps the index non-negative: with 3 frames, going
            // back from 0 gives (0 - 1 + 3) % 3 = 2.
            activity.selectFilter((activity.viewModel.imageIndex + step + count) % count)
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent) = gestures.onTouchEvent(event)
}
