/*
 * Two activity-result callbacks, each passing what its screen returned to the payment fragment's
 * view model through updatePaymentPlatform.
 */
package activityresult

import ai.PaymentMethod
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.gartalor.mobile.view.fragment.purchase.PaymentMethodFragment
import creditcard.CreditCardPaymentProfile
import model.PaymentProfile
import payments.BillingAddress

/** A card entered on the billing form becomes the selected way to pay. */
class BillingResultCallback(private val id: Int, private val fragment: PaymentMethodFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // A cancelled result or one without an intent returns early, leaving the selected payment
        // as it was.
        val data = result.data?.takeIf { result.resultCode == Activity.RESULT_OK } ?: return
        // The payment profile, the data string, the billing address and the added flag, which
        // defaults to false, are read from extras and bundled as a credit-card profile.
        fragment.viewModel.updatePaymentPlatform(PaymentMethod.CREDIT_CARD, CreditCardPaymentProfile(
            data.getSerializableExtra("PaymentProfile") as PaymentProfile?, data.getStringExtra("data"),
            data.getSerializableExtra("address") as BillingAddress?, data.getBooleanExtra("added", false)))
    }
}

/** The way to pay picked on the select screen becomes the selected one. */
class SelectPaymentMethodResultCallback(private val id: Int, private val fragment: PaymentMethodFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data = result.data?.takeIf { result.resultCode == Activity.RESULT_OK } ?: return
        // Only the method changes: the current profile is kept, or is null while
        // paymentMethodState holds no value yet.
        fragment.viewModel.updatePaymentPlatform(data.getSerializableExtra("SelectedPaymentMethod") as PaymentMethod,
            fragment.viewModel.paymentMethodState.value?.paymentProfile)
    }
}
