/*
 * Binds the main screen's toolbar frame, ViewPager2 and bottom navigation, exposed to Java as
 * plain fields and static methods.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.gartalor.mobile.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class ActivityMainBinding private constructor(
    private val rootView: View,
    @JvmField val toolbar: FrameLayout,
    @JvmField val viewPager: ViewPager2,
    @JvmField val bottomNavigation: BottomNavigationView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Shorthand for inflating with no parent and without attaching, leaving the caller to
         * attach the root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * With attach true, LayoutInflater returns parent rather than the inflated layout, so
         * getRoot then gives parent; the lookups still search its descendants.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflate(R.layout.activity_main, parent, attach))

        @JvmStatic
        fun bind(view: View) = ActivityMainBinding(view, view.findViewById(R.id.toolbar), view.findViewById(R.id.view_pager), view.findViewById(R.id.bottom_navigation))
    }
}
