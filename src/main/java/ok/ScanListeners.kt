package ok

import android.view.MotionEvent
import android.view.View
import com.gartalor.mobile.view.activity.purchase.ScanGiftCardActivity
import mh.CameraUseCaseBinder

class PermissionRationaleListener(private val activity: ScanGiftCardActivity) : () -> Unit {
    override fun invoke() = activity.startCamera()
}

class CameraBindListener(private val activity: ScanGiftCardActivity) : (Exception) -> Unit {
    override fun invoke(e: Exception) = activity.finish()
}

class TouchListener(private val binder: CameraUseCaseBinder) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent) = binder.onTouch(event)
}
