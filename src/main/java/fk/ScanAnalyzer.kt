package fk

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition

/** Reads a gift card in a camera frame: each recognized line of four or more digits (spaces dropped) goes to [onScanned]. */
class ScanAnalyzer(private val onScanned: (String) -> Unit) : ImageAnalysis.Analyzer {
    private val recognizer = TextRecognition.getClient()

    override fun analyze(image: ImageProxy) {
        recognizer.process(InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees)).addOnCompleteListener { task ->
            task.getResult()?.text?.lines()?.map { it.replace(" ", "") }?.filter { it.length >= 4 && it.all(Char::isDigit) }?.forEach(onScanned)
            image.close()
        }
    }
}
