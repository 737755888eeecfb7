package preview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import camera.FlashMode
import camera.MyRatio
import java.util.concurrent.Executor

/**
 * Runs the frames screen's camera with one lens, ratio and flash setting: the live preview and photos cropped to the
 * ratio. What happens is reported through [state], on [executor].
 */
class CameraPreviewController(
    private val activity: Activity,
    private val owner: LifecycleOwner,
    private val executor: Executor,
    private val cameraSelector: CameraSelector,
    ratio: MyRatio,
    flashMode: FlashMode,
) {
    sealed class State {
        /** The camera runs; [canSwitchLens]: the device has the other lens too; [hasFlash]: this lens has a flash. */
        class Ready(val canSwitchLens: Boolean, val hasFlash: Boolean) : State()

        class Captured(val photo: Bitmap) : State()

        class Failed(val message: String?) : State()
    }

    private val mutableState = MutableLiveData<State>()
    val state: LiveData<State> = mutableState

    /**
     * One ImageCapture lives as long as the controller, so setFlashMode changes it in place and
     * later photos use the new mode.
     */
    private val imageCapture = ImageCapture.Builder().setFlashMode(flashMode.captureMode).build()
        .apply { setCropAspectRatio(ratio.cropRatio) }

    /** Starts the camera, its preview going to [surfaceProvider]; the camera's earlier use (another lens or ratio) ends. */
    fun initialize(surfaceProvider: Preview.SurfaceProvider) {
        val providerFuture = ProcessCameraProvider.getInstance(activity)
        // The listener sets LiveData.value, which must happen on the main thread, so [executor]
        // has to run there.
        providerFuture.addListener({
            val provider = providerFuture.get()
            val preview = Preview.Builder().build().also { it.setSurfaceProvider(surfaceProvider) }
            // Everything is unbound first so a new lens or ratio can bind without the earlier use
            // cases still holding the camera.
            provider.unbindAll()
            mutableState.value = try {
                val camera = provider.bindToLifecycle(owner, cameraSelector, preview, imageCapture)
                // Any selector other than the default back camera counts as front here, so the
                // back lens is the one checked.
                val otherLens =
                    if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA
                    else CameraSelector.DEFAULT_BACK_CAMERA
                State.Ready(provider.hasCamera(otherLens), camera.cameraInfo.hasFlashUnit())
            } catch (e: RuntimeException) {
                // A bind that throws, such as no camera for the selector, is reported as Failed
                // instead of crashing.
                State.Failed(e.message)
            }
        }, executor)
    }

    fun setFlashMode(flashMode: FlashMode) {
        imageCapture.flashMode = flashMode.captureMode
    }

    /** Takes a photo: upright and cropped to the ratio. */
    fun takePicture() = imageCapture.takePicture(executor, object : ImageCapture.OnImageCapturedCallback() {
        override fun onCaptureSuccess(image: ImageProxy) {
            val crop = image.cropRect
            // createBitmap cuts the crop out of the unrotated frame first and then applies this
            // rotation; a frame at 90 degrees comes out with width and height swapped.
            val upright = Matrix().apply { postRotate(image.imageInfo.rotationDegrees.toFloat()) }
            val photo = Bitmap.createBitmap(image.toBitmap(), crop.left, crop.top, crop.width(), crop.height(), upright, true)
            // Closed only after the bitmap is copied out, which frees the frame for the next
            // capture.
            image.close()
            mutableState.value = State.Captured(photo)
        }

        override fun onError(exception: ImageCaptureException) {
            // Runs on [executor] too, so the same main-thread rule applies.
            mutableState.value = State.Failed(exception.message)
        }
    })
}
