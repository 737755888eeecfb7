package com.gartalor.mobile.view.activity.reservation

import androidx.annotation.DrawableRes

/** A confirmation dialog to show (BaseActivity.showDialog): its icon, texts and the request code its answer carries. */
data class DialogDetails(
    @DrawableRes val icon: Int?,
    val header: String,
    val message: String,
    val positiveText: String,
    val requestCode: Int
)
