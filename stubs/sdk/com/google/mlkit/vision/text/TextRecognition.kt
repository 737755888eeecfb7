/*
 * Stands in for ML Kit text recognition (not served): the recognizer reads back the lines of text the CameraX
 * stand-in drew into the image's bitmap (none for any other bitmap). Only the members the app calls.
 */
package com.google.mlkit.vision.text

import androidx.camera.core.LensScene
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

object TextRecognition {
    @JvmStatic
    fun getClient() = TextRecognizer()
}

class TextRecognizer internal constructor() {
    fun process(image: InputImage) = Task(Text(LensScene.printed[image.bitmap].orEmpty().joinToString("\n")))
}

class Text(val text: String)
