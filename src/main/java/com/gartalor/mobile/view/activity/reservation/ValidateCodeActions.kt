package com.gartalor.mobile.view.activity.reservation

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import com.gartalor.mobile.R
import errors.CheckError
import fh.ErrorHandler

/** The intent of the screen that follows a right code: the bundle offer, with [extras]. */
internal fun ReservationValidateCodeActivity.activityResultNewIntent(vararg extras: Pair<String, Any?>): Intent =
    Intent(context(), PurchaseBundleOfferActivity::class.java)
        .putExtras(bundleOf(*extras))

/** Tells the guest that the typed code is not the one that was texted. */
fun showErrorAlertPinNotMatch(activity: Activity) {
    // The message goes through the same ErrorHandler as load failures, wrapped as a CheckError.
    ErrorHandler.showError(CheckError(activity.getString(R.string.pin_not_match)), activity)
}

/** Runs [block] when this is true. */
inline fun Boolean.consume(block: () -> Unit) {
    // Inline, so block may return from the calling function.
    if (this) block()
}
