/*
 * Base activity that, after the base onCreate runs, paints the status bar with the white color
 * resource and turns on light appearance so the bar's icons draw dark and stay visible.
 */
package com.gartalor.base.ui.activities

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import base.BaseActivity
import com.gartalor.mobile.R

/**
 * BaseActivity to make status bar white
 */
abstract class WhiteStatusBarActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		window.statusBarColor = ContextCompat.getColor(this, R.color.white)
		val helper = WindowInsetsControllerCompat(window, window.decorView)
		helper.setAppearanceLightStatusBars(true)
	}
}
