/*
 * Stand-in for CameraX's UseCase (androidx.camera, which is not served here): the base of Preview and ImageCapture,
 * holding the lens it is bound to.
 */
package androidx.camera.core

abstract class UseCase internal constructor() {
    internal var camera: LensCamera? = null
        private set

    internal open fun onBind(camera: LensCamera) {
        this.camera = camera
    }

    internal open fun onUnbind() {
        camera = null
    }
}
