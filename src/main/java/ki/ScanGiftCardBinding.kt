/*
 * Holds the gift card scan screen's views, found by id when the binding is made from the inflated
 * scan_gift_card layout: a camera preview, the card and pin texts, and a success icon for each.
 */
package ki

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ScanGiftCardBinding private constructor(private val v: View) : ViewBinding {
    override fun getRoot(): View = v
    /**
     * The field is named argosHeader but reads the view with id header.
     */
    val argosHeader: ArgosHeader = v.findViewById(R.id.header)
    val tvCardNumber: TextView = v.findViewById(R.id.tv_card_number)
    val tvPinNumber: TextView = v.findViewById(R.id.tv_pin_number)
    val ivCardNumberSuccess: ImageView = v.findViewById(R.id.iv_card_number_success)
    val ivPinNumberSuccess: ImageView = v.findViewById(R.id.iv_pin_number_success)
    val preview: PreviewView = v.findViewById(R.id.preview)

    companion object {
        fun inflate(inflater: LayoutInflater) = ScanGiftCardBinding(inflater.inflate(R.layout.scan_gift_card, null, false))
    }
}
