/*
 * Stand-in for CameraX's ImageCapture, ImageProxy and ImageCaptureException (androidx.camera, which is not served
 * here): a capture renders what the bound lens sees into a still, with the flash when its mode is on, and hands it to
 * the callback on the given executor. Only the members the app calls.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Rational
import java.util.concurrent.Executor

class ImageCapture private constructor(var flashMode: Int) : UseCase() {
    private var cropAspectRatio: Rational? = null

    fun setCropAspectRatio(aspectRatio: Rational) {
        cropAspectRatio = aspectRatio
    }

    fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
        val lens = camera
        executor.execute {
            // Auto mode never fires the flash here; CameraX fires it when the scene is dark.
            if (lens == null) callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null))
            else callback.onCaptureSuccess(lens.capture(flashMode == FLASH_MODE_ON && lens.hasFlashUnit(), cropAspectRatio))
        }
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF

        fun setFlashMode(flashMode: Int) = apply { this.flashMode = flashMode }

        fun build() = ImageCapture(flashMode)
    }

    abstract class OnImageCapturedCallback {
        open fun onCaptureSuccess(image: ImageProxy) {}

        open fun onError(exception: ImageCaptureException) {}
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val ERROR_INVALID_CAMERA = 4
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

interface ImageProxy : AutoCloseable {
    val cropRect: Rect
    val imageInfo: ImageInfo

    fun toBitmap(): Bitmap
}

interface ImageInfo {
    val rotationDegrees: Int
}
