package com.gartalor.mobile.view.activity.reservation

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import com.gartalor.mobile.view.activity.reservation.module.ReservationCheckoutActivity
import kotlinx.coroutines.launch

internal fun ReservationValidateCodeActivity.purchaseBundleCoroutine(activityResult: ActivityResult) {
    // Backing out of the offer screen returns no result: the guest stays on this screen.
    if (activityResult.resultCode != Activity.RESULT_OK) return
    lifecycleScope.launch {
        // Reuses the intent returned by the launched screen as the checkout intent, so its extras
        // carry over; the result must include data.
        val data = activityResult.data!!
        data.setClass(context(), ReservationCheckoutActivity::class.java)
        startActivity(data)
    }
}
