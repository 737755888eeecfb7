/* Stands in for ML Kit text recognition (not served): reads the text the CameraX stand-in drew. */
package com.google.mlkit.vision.text

import androidx.camera.core.LensScene
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

object TextRecognition {
    @JvmStatic
    fun getClient() = TextRecognizer()
}

class TextRecognizer {
    fun process(image: InputImage) = Task(Text(LensScene.printed[image.bitmap].orEmpty().joinToString("\n")))
}

class Text(val text: String)
