/*
 * Stands in for Google Pay (play-services-wallet, not served): the payments client, its requests, the payment data
 * and AutoResolveHelper. Google Pay is not ready and the sheet pays nothing unless a test's own call sets
 * PaymentsClient.readyToPay / PaymentsClient.paymentData.
 */
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import java.io.Serializable

object Wallet {
    class WalletOptions private constructor() {
        class Builder {
            /**
             * The environment is ignored here.
             */
            fun setEnvironment(environment: Int) = this
            fun build() = WalletOptions()
        }
    }

    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions) = PaymentsClient()
}

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
}

class IsReadyToPayRequest private constructor(val json: String) {
    companion object {
        @JvmStatic fun fromJson(json: String) = IsReadyToPayRequest(json)
    }
}

class PaymentDataRequest private constructor(val json: String) {
    companion object {
        @JvmStatic fun fromJson(json: String) = PaymentDataRequest(json)
    }
}

class PaymentsClient {
    /**
     * The request is ignored here; the answer is readyToPay alone.
     */
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Task(readyToPay)

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> = Task(paymentData)

    companion object {
        /** Whether Google Pay is ready on this device: set by a test's own call only. */
        @JvmStatic var readyToPay = false
        /** The card the Google Pay sheet pays with (null: the member closes the sheet): set by a test's own call only. */
        @JvmStatic var paymentData: PaymentData? = null
    }
}

class CardInfo(val cardNetwork: String, val cardDetails: String) : Serializable

class PaymentMethodToken(val token: String) : Serializable

class PaymentData(val cardInfo: CardInfo, val paymentMethodToken: PaymentMethodToken?) : Serializable {
    companion object {
        @JvmStatic fun getFromIntent(data: Intent): PaymentData? = data.getSerializableExtra("paymentData") as PaymentData?
    }
}

object AutoResolveHelper {
    const val RESULT_ERROR = 1

    /** Hands the task's payment data (or a cancel) to [activity]'s onActivityResult with [requestCode]. */
    @JvmStatic
    fun resolveTask(task: Task<PaymentData>, activity: Activity, requestCode: Int) {
        val data = task.getResult()
        Handler(Looper.getMainLooper()).post {
            Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(activity, requestCode, if (data != null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                    data?.let { Intent().putExtra("paymentData", it) })
        }
    }
}
