/* Stands in for ML Kit's InputImage (not served): an image made from a bitmap. */
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(internal val bitmap: Bitmap) {
    companion object {
        /**
         * rotationDegrees is ignored here, unlike ML Kit, which rotates the image by it.
         */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage(bitmap)
    }
}
