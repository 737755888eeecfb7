/*
 * Stand-in for CameraX's PreviewView (androidx.camera, which is not served here): a view that shows what the bound
 * lens sees, filling the view, and tells whether the camera is streaming into it. Only the members the app calls.
 */
package androidx.camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class StreamState { IDLE, STREAMING }

    private val streamState = MutableLiveData(StreamState.IDLE)
    private var request: SurfaceRequest? = null

    val previewStreamState: LiveData<StreamState> get() = streamState

    val surfaceProvider = Preview.SurfaceProvider { request ->
        this.request = request
        request.addRequestCancellationListener(ContextCompat.getMainExecutor(context)) {
            if (this.request === request) {
                this.request = null
                streamState.value = StreamState.IDLE
                invalidate()
            }
        }
        // STREAMING is set on the request here; PreviewView sets it only once frames arrive.
        streamState.value = StreamState.STREAMING
        invalidate()
    }

    init {
        setWillNotDraw(false)
        setBackgroundColor(Color.BLACK)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        request?.draw(canvas, width, height)
    }
}
