/*
 * Observes the add-gift-card LiveData, which carries either an AddedGiftCardResult or an error,
 * and ends the progress display before acting on the value.
 */
package checkout

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.gartalor.mobile.view.activity.purchase.CheckoutAddGiftCardActivity
import errors.CheckError
import fc.hideProgress
import fh.ErrorHandler
import response.AddedGiftCardResult
import viewmodel.AddGiftCardViewModel

/** Returns the gift cards' new totals to the checkout, or shows why the card was refused. */
class AddCardResultHandler(private val activity: CheckoutAddGiftCardActivity, private val giftCard: AddGiftCardViewModel.GiftCard) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        activity.binding.progressLayout.hideProgress()
        // A result closes the screen with RESULT_OK and the totals under "AddedGiftCardResult".
        // Anything else is cast to CheckError, so null passes but another type throws.
        if (value is AddedGiftCardResult) {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("AddedGiftCardResult", value))
            activity.finish()
        } else ErrorHandler.showError(value as CheckError?, activity)
    }
}
