package com.gartalor.mobile.view.activity.reservation

import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import com.gartalor.mobile.view.activity.reservation.module.ReservationCheckoutActivity
import kotlinx.coroutines.launch

internal fun ReservationValidateCodeActivity.purchaseBundleCoroutine(activityResult: ActivityResult) {
    lifecycleScope.launch {
        // Reuses the intent returned by the launched screen as the checkout intent, so its extras
        // carry over; the result must include data.
        val data = activityResult.data!!
        data.setClass(context(), ReservationCheckoutActivity::class.java)
        startActivity(data)
    }
}
