package camera

import android.content.res.Resources
import android.util.Rational
import kotlin.math.roundToInt

/** The photo ratios of the frames camera (16:9 and 5:4), held upright: [width] : [height] of the picture. */
enum class MyRatio(private val width: Int, private val height: Int) {
    /**
     * Takes width then height of the upright picture, so 16:9 is 9 by 16.
     */
    MY_RATIO_16_9(9, 16),
    MY_RATIO_5_4(4, 5);

    /** Width over height of the upright picture, e.g. 0.5625 for 16:9. */
    fun getAspectRatio(): Float = width.toFloat() / height

    /** The preview height at which the picture fills the screen's width. */
    fun getNewHeight(resources: Resources): Int = (resources.displayMetrics.widthPixels / getAspectRatio()).roundToInt()

    /** The crop of a captured photo to this ratio. */
    val cropRatio: Rational get() = Rational(width, height)
}
