/*
 * Builds the intent that opens ScanGiftCardActivity, the gift card scanner; the caller starts it.
 */
package com.gartalor.mobile.view.fragment.common

import android.content.Context
import android.content.Intent
import com.gartalor.mobile.view.activity.purchase.ScanGiftCardActivity

/** The gift card scanner: ScanGiftCardActivity. */
object NebulaOcrActivity {
    fun intent(context: Context): Intent = Intent(context, ScanGiftCardActivity::class.java)
}
