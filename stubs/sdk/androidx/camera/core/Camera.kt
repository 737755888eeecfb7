/*
 * Stand-in for CameraX's Camera and CameraInfo (androidx.camera, which is not served here), and for the device's
 * lenses behind them: a lens "sees" a plain scene (a hitting bay from the back lens, a face from the front one),
 * which the preview draws and a capture renders into a 3:4 portrait frame. Only the members the app calls.
 * LensScene: text held up to the back lens (tests, ./start --lens).
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Rational

object LensScene {
    var heldUp: List<String> = emptyList()

    internal val printed = java.util.WeakHashMap<Bitmap, List<String>>()
}

interface Camera {
    val cameraInfo: CameraInfo
}

interface CameraInfo {
    fun hasFlashUnit(): Boolean
}

/** One lens of the stand-in device; the back one has a flash. */
internal class LensCamera(private val lensFacing: Int) : Camera, CameraInfo {
    override val cameraInfo: CameraInfo get() = this

    /**
     * Fixed by lens in this stub: only the back lens has a flash, while CameraX's hasFlashUnit
     * reports the device.
     */
    override fun hasFlashUnit() = lensFacing == CameraSelector.LENS_FACING_BACK

    /** Draws what the lens sees into a [width] x [height] area; a fired flash lights it up. */
    fun draw(canvas: Canvas, width: Int, height: Int, flashFired: Boolean = false): List<String> {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val back = lensFacing == CameraSelector.LENS_FACING_BACK
        canvas.drawColor(if (back) Color.rgb(0x37, 0x47, 0x4F) else Color.rgb(0x5C, 0x6B, 0xC0))
        if (back) {
            paint.color = Color.rgb(0x2E, 0x7D, 0x32)
            canvas.drawRect(0f, height * 0.6f, width.toFloat(), height.toFloat(), paint)
            paint.color = Color.WHITE
            canvas.drawCircle(width * 0.3f, height * 0.64f, minOf(width, height) * 0.05f, paint)
        } else {
            paint.color = Color.rgb(0xFF, 0xCC, 0xBC)
            canvas.drawCircle(width / 2f, height * 0.45f, minOf(width, height) * 0.3f, paint)
        }
        paint.color = Color.WHITE
        paint.textSize = height * 0.04f
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(if (back) "Back camera" else "Front camera", width / 2f, height * 0.2f, paint)
        val held = if (back) LensScene.heldUp else emptyList()
        held.forEachIndexed { i, line -> canvas.drawText(line, width / 2f, height * (0.3f + i * 0.05f), paint) }
        if (flashFired) canvas.drawColor(Color.argb(0x50, 0xFF, 0xFF, 0xFF))
        return held
    }

    /** A still: a 1200 x 1600 frame, cropped (through its crop rect) to [cropRatio] when one is set. */
    fun capture(flashFired: Boolean, cropRatio: Rational?): ImageProxy {
        val frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888)
        LensScene.printed[frame] = draw(Canvas(frame), FRAME_WIDTH, FRAME_HEIGHT, flashFired)
        val crop = Rect(0, 0, FRAME_WIDTH, FRAME_HEIGHT)
        if (cropRatio != null) {
            val ratio = cropRatio.toFloat()
            if (FRAME_WIDTH.toFloat() / FRAME_HEIGHT > ratio) crop.inset(((FRAME_WIDTH - FRAME_HEIGHT * ratio) / 2).toInt(), 0)
            else crop.inset(0, ((FRAME_HEIGHT - FRAME_WIDTH / ratio) / 2).toInt())
        }
        return StillImage(frame, crop)
    }

    private class StillImage(private val frame: Bitmap, override val cropRect: Rect) : ImageProxy {
        override val imageInfo: ImageInfo = object : ImageInfo {
            override val rotationDegrees = 0
        }

        override fun toBitmap(): Bitmap = frame

        /**
         * Does nothing in this stub; in CameraX, closing an ImageProxy releases its image.
         */
        override fun close() = Unit
    }

    companion object {
        const val FRAME_WIDTH = 1200
        const val FRAME_HEIGHT = 1600
    }
}
