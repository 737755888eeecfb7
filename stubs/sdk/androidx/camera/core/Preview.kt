/*
 * Stand-in for CameraX's Preview and SurfaceRequest (androidx.camera, which is not served here): once bound, the
 * preview asks its surface provider (a PreviewView) for a surface and streams what the lens sees into it until it is
 * unbound. Only the members the app calls.
 */
package androidx.camera.core

import android.graphics.Canvas
import java.util.concurrent.Executor

class Preview private constructor() : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null
    private var request: SurfaceRequest? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        camera?.let(::requestSurface)
    }

    override fun onBind(camera: LensCamera) {
        super.onBind(camera)
        requestSurface(camera)
    }

    override fun onUnbind() {
        super.onUnbind()
        request?.cancel()
        request = null
    }

    private fun requestSurface(camera: LensCamera) {
        request?.cancel()
        request = SurfaceRequest(camera).also { surfaceProvider?.onSurfaceRequested(it) }
    }

    class Builder {
        fun build() = Preview()
    }

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }
}

/** A preview's request for a surface: the lens's picture until the request is cancelled. */
class SurfaceRequest internal constructor(private val camera: LensCamera) {
    private val cancellationListeners = ArrayList<Pair<Executor, Runnable>>()

    fun addRequestCancellationListener(executor: Executor, listener: Runnable) {
        cancellationListeners += executor to listener
    }

    internal fun cancel() = cancellationListeners.forEach { (executor, listener) -> executor.execute(listener) }

    /** Draws the current picture of the lens, filling [width] x [height]. */
    internal fun draw(canvas: Canvas, width: Int, height: Int) = camera.draw(canvas, width, height)
}
