/*
 * Stand-in for Google Maps' MapView (play-services-maps, which is not served here): a plain view that draws the
 * markers placed on its map around the camera's target, on a flat land colour. Only the members the app calls.
 */
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import kotlin.math.pow

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val map = GoogleMap(this)
    private val density = resources.displayMetrics.density
    private val pin = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xD3, 0x2F, 0x2F) }
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x21, 0x21, 0x21)
        textSize = 14 * density
        textAlign = Paint.Align.CENTER
    }

    /** Hands the map to [callback] on the main thread, as the real view does once its map is ready. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    // The stand-in loads and holds nothing, so the lifecycle calls have nothing to do.
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0))
        val camera = map.camera ?: return
        // Degrees to pixels as on a 256-dp world tile at the camera's zoom.
        val scale = 256 * density * 2.0.pow(camera.zoom.toDouble()) / 360
        for (marker in map.markers) {
            val position = marker.position ?: continue
            val x = (width / 2 + (position.longitude - camera.target.longitude) * scale).toFloat()
            val y = (height / 2 - (position.latitude - camera.target.latitude) * scale).toFloat()
            canvas.drawCircle(x, y, 10 * density, pin)
            marker.title?.let { canvas.drawText(it, x, y + 30 * density, label) }
        }
    }
}
