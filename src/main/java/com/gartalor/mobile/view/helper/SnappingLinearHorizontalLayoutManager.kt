/*
 * Horizontal, non-reversed LinearLayoutManager whose smoothScrollToPosition uses a
 * SnappingSmoothScroller instead of the default scroller.
 */
package com.gartalor.mobile.view.helper

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.view.activity.game.GameDetailsActivity
import hm.SnappingSmoothScroller

/**
 * Horizontal linear layout manager with snapping smooth scrolling.
 */
class SnappingLinearHorizontalLayoutManager(activity: GameDetailsActivity) :
        LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {

    val context: Context = activity

    override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State, position: Int) {
        // A new scroller is built on each call because it carries a single target. recyclerView
        // and state go unused, and startSmoothScroll stops any scroll that is already running.
        val smoothScroller = SnappingSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
