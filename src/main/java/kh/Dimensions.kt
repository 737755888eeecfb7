package kh

import android.content.Context
import kotlin.math.roundToInt

/** [dp] density-independent pixels in pixels on this screen. */
fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
