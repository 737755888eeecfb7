package com.gartalor.mobile.view.fragment.common

import android.content.Context
import android.content.Intent

/** The gift card scanner: ScanGiftCardActivity. */
object NebulaOcrActivity {
    fun intent(context: Context): Intent = Intent().setClassName(context, "com.gartalor.mobile.view.activity.purchase.ScanGiftCardActivity")
}
