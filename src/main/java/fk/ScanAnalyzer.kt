/*
 * Runs text recognition on a captured photo and reports every recognised line that, with spaces
 * removed, is four or more digits.
 */
package fk

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition

/** Each line of 4+ digits (spaces dropped) read goes to [onScanned]. */
class ScanAnalyzer(private val onScanned: (String) -> Unit) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        // The image's rotation is passed along so the text is read upright.
        TextRecognition.getClient().process(InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees)).addOnCompleteListener { task ->
            task.getResult()?.text?.lines()?.map { it.replace(" ", "") }?.filter { it.length >= 4 && it.all(Char::isDigit) }?.forEach(onScanned)
            // The image is released only once recognition has completed.
            image.close()
        }
    }
}
