/*
 * Stand-in for CameraX's CameraSelector (androidx.camera, which is not served here): picks the back or the front lens
 * of the stand-in camera (see ProcessCameraProvider). Only the members the app calls.
 */
package androidx.camera.core

class CameraSelector private constructor(internal val lensFacing: Int) {
    companion object {
        internal const val LENS_FACING_FRONT = 0
        internal const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}
