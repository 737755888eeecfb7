/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera, which is not served here): the device's camera with
 * a back lens (with a flash) and a front lens; it binds use cases to a lens for as long as their lifecycle owner
 * lives. Only the members the app calls.
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.LensCamera
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private val lenses = listOf(CameraSelector.LENS_FACING_BACK, CameraSelector.LENS_FACING_FRONT).associateWith(::LensCamera)
    private val bound = ArrayList<UseCase>()

    fun hasCamera(cameraSelector: CameraSelector): Boolean = cameraSelector.lensFacing in lenses

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        val lens = lenses[cameraSelector.lensFacing] ?: throw IllegalArgumentException("No available camera can be found")
        check(lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "The lifecycle owner is destroyed" }
        useCases.forEach {
            // Binding here takes effect at once, whatever the owner's state; CameraX opens the
            // camera only once the owner is started.
            it.onBind(lens)
            bound += it
        }
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) useCases.filter { bound.remove(it) }.forEach(UseCase::onUnbind)
        })
        return lens
    }

    fun unbindAll() {
        bound.forEach(UseCase::onUnbind)
        bound.clear()
    }

    /** A future that is done from the start. */
    private class Done<T>(private val value: T) : ListenableFuture<T> {
        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun get() = value
        override fun get(timeout: Long, unit: TimeUnit) = value
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Done(instance)
    }
}
