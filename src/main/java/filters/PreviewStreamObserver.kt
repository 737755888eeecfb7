package filters

import androidx.camera.view.PreviewView
import androidx.lifecycle.Observer
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/** The camera picture's stream: the capture button works only while the picture is live. */
class PreviewStreamObserver(private val activity: FiltersActivity) : Observer<PreviewView.StreamState> {
    /**
     * A null message in State.Failed shows as empty text in the toast.
     */
    override fun onChanged(value: PreviewView.StreamState) {
        // Every state but STREAMING, IDLE included, disables capture.
        activity.binding.ivCapture.isEnabled = value == PreviewView.StreamState.STREAMING
    }
}
