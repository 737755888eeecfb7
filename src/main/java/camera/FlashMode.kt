package camera

import androidx.annotation.DrawableRes
import androidx.camera.core.ImageCapture
import com.gartalor.mobile.R

/** The camera's flash setting, in the order the flash button steps through them, with the camera's mode and icon. */
enum class FlashMode(val captureMode: Int, @DrawableRes val icon: Int) {
    AUTO(ImageCapture.FLASH_MODE_AUTO, R.drawable.ic_flash_auto),
    ON(ImageCapture.FLASH_MODE_ON, R.drawable.ic_flash_on),
    OFF(ImageCapture.FLASH_MODE_OFF, R.drawable.ic_flash_off);

    /**
     * Wraps from last to first, e.g. OFF.next() is AUTO; reordering entries changes the cycle.
     */
    fun next(): FlashMode = values()[(ordinal + 1) % values().size]
}
