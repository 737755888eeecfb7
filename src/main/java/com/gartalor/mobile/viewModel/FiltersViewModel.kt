package com.gartalor.mobile.viewModel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import repository.AppSettingsRepository

/** The in-bay photo frames screen: the chosen frame, the captured photo and the framed picture. */
@HiltViewModel
class FiltersViewModel @Inject constructor(val appSettings: AppSettingsRepository) : ViewModel() {
    /** Whether the screen shows the captured photo (post-capture) instead of the live camera. */
    var tooltipMode = false
    /** The chosen frame's position in the frame list of the current ratio. */
    var imageIndex = 0
    var previewBitmap: Bitmap? = null

    /** A copy of [photo] with [overlay]'s frame stretched over the whole of it. */
    fun drawToBitmap(overlay: ImageView, photo: Bitmap): Bitmap {
        // A mutable ARGB_8888 copy, so the caller's photo is never drawn on and the frame's
        // transparency blends in.
        val framed = photo.copy(Bitmap.Config.ARGB_8888, true)
        // With no frame set, the plain copy is returned.
        val frame = overlay.drawable ?: return framed
        // Saved because the drawable is the one the ImageView shows. Its bounds are changed below
        // and restored after drawing.
        val bounds = Rect(frame.bounds)
        val canvas = Canvas(framed)
        // A frame with a size of its own (a site's picture) is drawn at that size and scaled; a shape fills the photo.
        if (frame.intrinsicWidth > 0 && frame.intrinsicHeight > 0) {
            frame.setBounds(0, 0, frame.intrinsicWidth, frame.intrinsicHeight)
            // Maps the frame's own size onto the photo. A 500×500 frame on a 1000×2000 photo
            // scales 2× across and 4× down.
            canvas.scale(framed.width.toFloat() / frame.intrinsicWidth, framed.height.toFloat() / frame.intrinsicHeight)
        } else {
            frame.setBounds(0, 0, framed.width, framed.height)
        }
        frame.draw(canvas)
        // Restores the bounds so the on-screen overlay keeps its layout.
        frame.bounds = bounds
        return framed
    }

    /** Writes [image] as a PNG file into [directory] and returns the file. */
    fun saveImage(directory: File, image: Bitmap): File {
        // Creates the directory when it is missing. If that fails, opening the file below throws.
        directory.mkdirs()
        // The millis keep names apart. Two saves in the same millisecond write the same file.
        val file = File(directory, "frame-${System.currentTimeMillis()}.png")
        // PNG ignores the quality of 100. use closes the stream even when compress throws.
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
