/*
 * Shows the back camera's preview and sends captured pictures to the scan analyzer. bind stores
 * the executor, binds the camera once the provider is ready and fires the first capture; onTouch
 * fires another capture on each finger lift.
 */
package mh

import android.content.Context
import android.view.MotionEvent
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import fk.ScanAnalyzer
import java.util.concurrent.Executor

/** The back camera's preview; [analyzer] reads a picture, again on each tap. */
class CameraUseCaseBinder(private val context: Context, private val analyzer: ScanAnalyzer) {
    private val capture = ImageCapture.Builder().build()
    /**
     * The main executor is used until bind replaces it with the caller's, which later taps also
     * use.
     */
    private var executor = ContextCompat.getMainExecutor(context)

    fun bind(owner: LifecycleOwner, executor: Executor, surfaceProvider: Preview.SurfaceProvider, onFailed: (Exception) -> Unit) {
        this.executor = executor
        val future = ProcessCameraProvider.getInstance(context)
        future.addListener({
            val preview = Preview.Builder().build().also { it.setSurfaceProvider(surfaceProvider) }
            try {
                // If getting the provider, binding or the first capture throws, the exception goes
                // to onFailed.
                future.get().bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                capture.takePicture(executor, analyzer)
            } catch (e: Exception) {
                onFailed(e)
            }
        }, this.executor)
    }

    fun onTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) capture.takePicture(executor, analyzer)
        return true
    }
}
