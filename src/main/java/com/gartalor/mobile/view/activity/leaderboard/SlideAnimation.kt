package com.gartalor.mobile.view.activity.leaderboard

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.delay

/**
 * Moves this view's top to the guideline whose id is [topMargin], shifted [endDp] pixels further towards the end;
 * the parent's layout transition slides it there over [duration] ms, and this returns once the slide is done.
 */
suspend fun View.animateYSlide(duration: Int, topMargin: Int, endDp: Int = 0) {
    (parent as ViewGroup).layoutTransition?.setDuration(duration.toLong())
    // topToTop takes the guideline id. The move animates only if the parent has a layout
    // transition.
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { topToTop = topMargin }
    translationX = endDp.toFloat()
    // Waits the same duration so the caller resumes once the slide is over.
    delay(duration.toLong())
}
