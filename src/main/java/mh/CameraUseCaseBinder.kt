package mh

import android.content.Context
import android.view.MotionEvent
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import fk.ScanAnalyzer
import java.util.concurrent.Executor

/** Binds the back camera's preview and the [analyzer]'s frames to a screen. */
class CameraUseCaseBinder(private val context: Context, private val analyzer: ScanAnalyzer) {
    private val analysis = ImageAnalysis.Builder().build()
    private var executor: Executor? = null

    fun bind(owner: LifecycleOwner, executor: Executor, surfaceProvider: Preview.SurfaceProvider, onFailed: (Exception) -> Unit) {
        this.executor = executor
        val future = ProcessCameraProvider.getInstance(context)
        future.addListener({
            try {
                val provider = future.get()
                provider.unbindAll()
                analysis.setAnalyzer(executor, analyzer)
                val preview = Preview.Builder().build().also { it.setSurfaceProvider(surfaceProvider) }
                provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: Exception) {
                onFailed(e)
            }
        }, ContextCompat.getMainExecutor(context))
    }

    /** A tap on the preview reads the card again. */
    fun onTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) executor?.let { analysis.setAnalyzer(it, analyzer) }
        return true
    }
}
