package com.gartalor.base.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.gartalor.mobile.R

/** The screens' header bar: a left (back) icon and a title. */
class ArgosHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val leftIcon: TextView
    private val title: TextView

    init {
        // Attached to this FrameLayout, so the ids below are found among its children.
        LayoutInflater.from(context).inflate(R.layout.view_argos_header, this, true)
        leftIcon = findViewById(R.id.header_left_icon)
        title = findViewById(R.id.header_title)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    /**
     * Replaces any earlier listener on the left icon.
     */
    fun setOnLeftIconClickListener(listener: () -> Unit) {
        leftIcon.setOnClickListener { listener() }
    }

    /**
     * Looked up on every access; it is the same view setRightText fills.
     */
    private val rightIcon: TextView get() = findViewById(R.id.header_right_text)
    fun setLeftIconVisibility(visibility: Int) { leftIcon.visibility = visibility }
    fun setRightIconVisibility(visibility: Int) { rightIcon.visibility = visibility }
    fun setRightIcon(icon: Int) = rightIcon.setBackgroundResource(icon)
    /**
     * Tints the background set by setRightIcon, so that call must come first.
     */
    fun setRightIconTint(color: Int) = rightIcon.background.setTint(color)
    /**
     * The tag is set before the listener, so the listener can read it from the view.
     */
    fun setOnRightIconClickListener(tag: String, listener: View.OnClickListener) = rightIcon.apply { this.tag = tag }.setOnClickListener(listener)

    /** The header of a screen that ends a flow: [title] if given, and [action] on the left icon. */
    fun setupActions(title: String?, action: () -> Unit) {
        title?.let(::setTitle)
        setOnLeftIconClickListener(action)
    }

    /** Shows [text] at the right end, run by [listener] when tapped. */
    fun setRightText(text: String, listener: View.OnClickListener) {
        findViewById<TextView>(R.id.header_right_text).apply {
            this.text = text
            visibility = View.VISIBLE
            setOnClickListener(listener)
        }
    }
}
