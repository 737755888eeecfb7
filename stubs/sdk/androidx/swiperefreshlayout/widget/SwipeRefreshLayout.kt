/*
 * Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout (not in this build's libraries): a FrameLayout whose
 * pull-down gesture asks its listener to refresh and shows a spinner while [isRefreshing].
 */
package androidx.swiperefreshlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

open class SwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface OnRefreshListener {
        fun onRefresh()
    }

    private var listener: OnRefreshListener? = null
    private val spinner = ProgressBar(context).apply { visibility = View.GONE }
    private var downY = 0f

    init {
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP))
    }

    var isRefreshing: Boolean = false
        set(value) {
            field = value
            spinner.visibility = if (value) View.VISIBLE else View.GONE
            spinner.bringToFront()
        }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    /** A pull down by a fifth of the height starts a refresh. */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_MOVE -> if (!isRefreshing && event.y - downY > height / 5f) {
                isRefreshing = true
                listener?.onRefresh()
            }
        }
        return false
    }
}
