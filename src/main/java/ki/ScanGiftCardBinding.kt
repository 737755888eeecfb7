package ki

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ScanGiftCardBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    val argosHeader: ArgosHeader = rootView.findViewById(R.id.header)
    val tvCardNumber: TextView = rootView.findViewById(R.id.tv_card_number)
    val tvPinNumber: TextView = rootView.findViewById(R.id.tv_pin_number)
    val ivCardNumberSuccess: ImageView = rootView.findViewById(R.id.iv_card_number_success)
    val ivPinNumberSuccess: ImageView = rootView.findViewById(R.id.iv_pin_number_success)
    val preview: PreviewView = rootView.findViewById(R.id.preview)

    companion object {
        fun inflate(inflater: LayoutInflater) = ScanGiftCardBinding(inflater.inflate(R.layout.scan_gift_card, null, false))
    }
}
