package verification

import androidx.annotation.DrawableRes
import com.gartalor.mobile.R

/** How the PIN field is drawn. */
enum class PinBackground(@DrawableRes val drawable: Int) {
    /**
     * The drawable resource that the PIN field is drawn with.
     */
    OUTLINED_RESERVATION(R.drawable.bg_pin_outlined)
}
