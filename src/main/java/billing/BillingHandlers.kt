package billing

import android.app.Activity
import android.view.View
import cards.CardType
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.purchase.BillingActivity
import dialog.OptionsDialog
import fc.hideProgress
import fh.ErrorHandler
import resource.Resource
import utils.Country
import viewmodel.PurchaseViewModel

/** The venue's answer: its country is the address's first guess; then the form is set up. */
class VenueLoadedHandler(private val activity: BillingActivity) : (Resource<SiteInfo>) -> Unit {
    override fun invoke(result: Resource<SiteInfo>) {
        // The country is matched by code. No match, or no data, keeps the current country. The
        // form loads either way.
        Country.values().firstOrNull { it.code == result.data?.countryCode }?.let { activity.country = it }
        // true: the form's initial setup.
        activity.loadAccountAndForm(true)
    }
}

/** The signed-in member's account: fills the form with it. */
class AccountLoadedHandler(private val activity: BillingActivity, private val initial: Boolean) : (Resource<MemberInfo>) -> Unit {
    override fun invoke(result: Resource<MemberInfo>) {
        // The progress is hidden even when the account failed to load.
        activity.binding.progressLayout.hideProgress(false)
        // On failure, the earlier memberInfo is kept.
        result.data?.let { activity.memberInfo = it }
        activity.setupForm(initial)
    }
}

/** Save: checks every field (an empty or short one shows its error), then gets the purchase info or encrypts the card. */
class SaveClickListener(private val id: Int, private val activity: BillingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = activity.binding
        val digits = activity.getDigitsOfCardNumber()
        val amex = binding.tilCardNumberInput.cardType == CardType.AMERICAN_EXPRESS
        // Each check holds its layout, the field name for reporting, and an error string, or 0
        // when valid. Card numbers need at least 13 digits. The CVC needs 4 digits for American
        // Express and 3 otherwise. The expiry is MM/YY: "07/27" passes, while "7/27" and "13/27"
        // fail.
        val checks = listOf(
            Triple(binding.tilCardNumber, "CardNumber", if (digits.isEmpty()) R.string.error_required else if (digits.length < 13) R.string.error_card_number else 0),
            Triple(binding.tilExpiration, "Expiration", if (binding.tilExpirationInput.text.isNullOrEmpty()) R.string.error_required
                else if (!Regex("(0[1-9]|1[0-2])/\\d\\d").matches(binding.tilExpirationInput.text!!)) R.string.error_expiration else 0),
            Triple(binding.tilCVC, "CVC", if (binding.tilCVCInput.text.isNullOrEmpty()) R.string.error_required
                else if (binding.tilCVCInput.text!!.length != if (amex) 4 else 3) R.string.error_cvc else 0),
            Triple(binding.tilFirstName, "FirstName", if (binding.tilFirstNameInput.text.isNullOrBlank()) R.string.error_required else 0),
            Triple(binding.tilLastName, "LastName", if (binding.tilLastNameInput.text.isNullOrBlank()) R.string.error_required else 0),
            Triple(binding.tilStreetAddress, "StreetAddress", if (binding.tilStreetAddressInput.text.isNullOrBlank()) R.string.error_required else 0),
            Triple(binding.tilCity, "City", if (binding.tilCityInput.text.isNullOrBlank()) R.string.error_required else 0),
            Triple(binding.tilState, "State", if (binding.tilStateInput.text.isNullOrBlank()) R.string.error_required else 0),
            Triple(binding.tilZipCode, "ZipCode", if (binding.tilZipCodeInput.text.isNullOrBlank()) R.string.error_required else 0)
        )
        // Every invalid field shows its error at once, not just the first.
        val invalid = checks.filter { it.third != 0 }
        invalid.forEach { (layout, field, error) ->
            layout.error = activity.getString(error)
            activity.reportInvalidInput(field)
        }
        // Nothing is sent while any field is invalid.
        if (invalid.isNotEmpty()) return
        // A purchase with no purchase data first fetches that data; otherwise the payment is
        // submitted.
        if (activity.purchasable != null && activity.purchaseData == null) activity.requestPurchaseInfo(activity.purchasable)
        else activity.submitPayment(activity.makePaymentInfo())
    }
}

/** The back icon: leaves the form. */
class BackIconClickListener(private val id: Int, private val activity: Activity) : View.OnClickListener {
    /**
     * Leaves without setting a result.
     */
    override fun onClick(view: View) = activity.finish()
}

/** The country field: opens the country picker. */
class CountryClickListener(private val id: Int, private val activity: BillingActivity) : View.OnClickListener {
    /**
     * The field and its end icon both open the same picker.
     */
    override fun onClick(view: View) = activity.showCountryPicker()
}

/** The country field's arrow: opens the country picker. */
class CountryEndIconClickListener(private val id: Int, private val activity: BillingActivity) : View.OnClickListener {
    override fun onClick(view: View) = activity.showCountryPicker()
}

/** The delete icon of a saved card: asks to confirm (option 1013). */
class DeleteIconClickListener(private val id: Int, private val activity: BillingActivity) : View.OnClickListener {
    /**
     * 1013 is the request code, and the activity receives the choice.
     */
    override fun onClick(view: View) = OptionsDialog.show(
        activity, 1013, activity.getString(R.string.delete_card_title), activity.getString(R.string.delete_card_message),
        activity.getString(R.string.delete_card), activity
    )
}

/** The card's deletion: closes the form with RESULT_OK, or shows the server's error. */
class DeleteCardResultHandler(private val activity: BillingActivity) : androidx.lifecycle.Observer<Resource<PurchaseViewModel.PaymentProfiles>> {
    override fun onChanged(value: Resource<PurchaseViewModel.PaymentProfiles>) {
        activity.binding.progressLayout.hideProgress(false)
        // Only SUCCESS closes the form; any other status shows the error.
        if (value.status == Resource.Status.SUCCESS) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else ErrorHandler.showError(value.error, activity)
    }
}

/** The member's payment profile stored: the form closes (its result is already set), or the error shows. */
class PaymentInfoSavedHandler(private val activity: BillingActivity) : androidx.lifecycle.Observer<Resource<PurchaseViewModel.PaymentProfiles>> {
    override fun onChanged(value: Resource<PurchaseViewModel.PaymentProfiles>) {
        activity.binding.progressLayout.hideProgress(false)
        // Only SUCCESS closes the form; any other status shows the error.
        if (value.status == Resource.Status.SUCCESS) activity.finish() else ErrorHandler.showError(value.error, activity)
    }
}
