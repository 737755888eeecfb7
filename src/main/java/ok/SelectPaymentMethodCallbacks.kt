package ok

import com.gartalor.base.data.model.settings.AppSettings
import com.gartalor.mobile.view.activity.purchase.SelectPaymentMethodActivity
import extensions.setVisible
import resource.Resource
import viewmodel.PurchaseViewModel

/** The app settings: Google Pay is offered only where the settings allow it. */
class PaymentProfileObserverCallback(private val activity: SelectPaymentMethodActivity) : androidx.lifecycle.Observer<Resource<AppSettings>> {
    override fun onChanged(value: Resource<AppSettings>) {
        activity.binding.buttonGooglePay.setVisible(value.data?.googlePayEnabled == true)
    }
}

/** The member's saved cards: the first is shown (Update edits it), or the add-card prompt when there is none. */
class PaymentResultCallback(private val activity: SelectPaymentMethodActivity) : (Resource<PurchaseViewModel.PaymentProfiles>) -> Unit {
    override fun invoke(result: Resource<PurchaseViewModel.PaymentProfiles>) {
        val profile = result.data?.profiles?.firstOrNull() ?: activity.paymentProfile
        activity.binding.buttonAddCreditCard.setOnClickListener { activity.startBilling(null) }
        if (profile == null) {
            activity.showAddCardPrompt()
            return
        }
        activity.paymentProfile = profile
        activity.binding.viewFlipperCreditCard.displayedChild = 1
        activity.paymentProfileShown = true
        activity.showSavedCard(profile)
        activity.binding.buttonUpdateCreditCard.setOnClickListener { activity.startBilling(profile) }
    }
}
