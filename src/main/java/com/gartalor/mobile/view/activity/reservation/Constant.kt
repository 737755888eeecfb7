package com.gartalor.mobile.view.activity.reservation

import android.app.Activity

/** Result codes of the reservation screens. */
object Constant {
    /** The guest accepted the cancellation policy. */
    const val RESULT_POLICY = Activity.RESULT_FIRST_USER + 1
}
