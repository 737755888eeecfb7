/*
 * Image view that starts its frame animation as soon as it is constructed. init seeds a shared
 * holder with the first of four loading drawables and runs MuralFrameAnimator on a main-thread
 * Handler. animateFade in the companion fades the view out or back in over 500 ms, with a
 * FadeAnimatorListener attached.
 */
package com.gartalor.mobile.view.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.gartalor.mobile.R
import hm.FadeAnimatorListener
import kotlin.jvm.internal.Ref

class MuralView(context: Context, attrs: AttributeSet): AppCompatImageView(context,attrs,0) {

    enum class MuralFrame(@DrawableRes val drawableRes: Int){
        ONE(R.drawable.ic_tg_us_mural_loading_02),
        TWO(R.drawable.ic_tg_us_mural_loading_03),
        THREE(R.drawable.ic_tg_us_mural_loading_04),
        FOUR(R.drawable.ic_tg_us_mural_loading_05)
    }

    init {
        // Ref.ObjectRef is a mutable box, so the animator works on the same frame reference that
        // init set here.
        val currentFrame = Ref.ObjectRef<MuralFrame?>()
        currentFrame.element = MuralFrame.ONE
        val h = Handler(Looper.getMainLooper())
        val f = MuralFrameAnimator(this, currentFrame, h)
        f.run()
    }

    companion object {
        fun animateFade(i: Int, muralView: MuralView, doFade: Boolean) {
            muralView.animate()
                    .alpha(if (doFade) 0.0f else 1.0f)
                    .setDuration(500)
                    .setListener(FadeAnimatorListener(i, muralView, doFade)).start()
        }
    }
}
