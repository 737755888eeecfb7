/*
 * Shows the purchase payment-method screen and sends the user on to the next step of checkout. On
 * view creation it underlines the two edit links, routes the view model's UI and method LiveData
 * to handler objects, starts a Google Pay readiness check and, when needed, payment-method
 * collection. proceedToPayment turns a PaymentMethodState into an extras bundle and launches one
 * of two activity-result launchers. Their results come back through callbacks that hold this
 * fragment.
 */
package com.gartalor.mobile.view.fragment.purchase

import activityresult.BillingResultCallback
import activityresult.SelectPaymentMethodResultCallback
import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.gartalor.mobile.databinding.FragmentPaymentMethodBinding
import com.gartalor.mobile.view.activity.purchase.BillingActivity
import com.gartalor.mobile.view.activity.purchase.SelectPaymentMethodActivity
import com.gartalor.mobile.viewModel.purchase.PaymentMethodViewModel
import kotlinx.coroutines.launch
import base.BaseFragment
import paymentmethod.PaymentMethodStateHandler
import paymentmethod.PaymentUiStateHandler
import paymentstate.PaymentMethodState
import spans.underline
import user.UserInfo

@AndroidEntryPoint(BaseFragment::class)
class PaymentMethodFragment : Hilt_PaymentMethodFragment(R.layout.fragment_payment_method) {

    private val binding by viewBinding(FragmentPaymentMethodBinding::bind)
    val viewModel: PaymentMethodViewModel by viewModels()
    @Inject lateinit var analytics: AnalyticsTracker

    //region Activity Results
    private val billingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BillingResultCallback(2, this)
    )
    /**
     * Both launchers are registered as field initialisers because the Activity Result API requires
     * registration before the fragment is created; registering later throws.
     */
    private val selectPaymentMethodLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SelectPaymentMethodResultCallback(1, this)
    )

    //endregion


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each of the two edit links has its existing text wrapped in an underline span and set
        // back on the view.
        for (textView: TextView in setOf(binding.tvEditCreditCard, binding.tvEditGooglePay)) {
            val builder = SpannableStringBuilder(textView.text)
            builder.underline(requireContext())
            textView.text = builder
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // handlers never touch a released binding.
        viewModel.paymentMethodUiState.observe(viewLifecycleOwner, PaymentUiStateHandler(this))
        viewModel.paymentMethodState.observe(viewLifecycleOwner, PaymentMethodStateHandler(this))

        with(viewModel) {
            // The client targets the production Wallet environment, and the readiness check runs
            // on the view model's own dispatcher.
            val paymentsClient = Wallet.getPaymentsClient(
                requireActivity(),
                Wallet.WalletOptions.Builder()
                    .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                    .build()
            )
            // viewModelScope ties this job to the view model, so it is not cancelled when only the
            // fragment's view is destroyed.
            viewModelScope.launch(dispatcher) {
                checkIsReadyToPay(paymentsClient)
            }

            // Payment methods are collected only when syncGooglePay() returns true.
            if (paymentMethodRepository.syncGooglePay()) {
                viewModelScope.launch {
                    paymentMethodRepository.collectPaymentMethod()
                }
            }
        }
    }

    fun proceedToPayment(state: PaymentMethodState, origin: String) {
        val paymentProfile = state.creditCardUIState?.paymentProfile
        val paymentPlatform = state.state.paymentPlatform
        val purchasable = state.purchasable
        val siteId = state.siteId
        // Profile fields become null extras when the state has no credit card profile.
        val bundle = bundleOf(
            "purchasable" to purchasable,
            "SelectedPaymentMethod" to paymentPlatform,
            "PaymentProfile" to paymentProfile?.paymentProfile,
            "data" to paymentProfile?.encryptedString,
            "address" to paymentProfile?.address,
            "added" to paymentProfile?.saveCard,
            "site_id" to siteId,
            "UserInfo" to UserInfo()
        )
        // Google Pay and already saved cards go to the method picker, everything else collects billing details first
        if (paymentPlatform != null && (paymentPlatform.isGooglePay() ||
                    paymentPlatform.isCreditCard() && paymentProfile?.paymentProfile != null)
        ) {
            selectPaymentMethodLauncher.launch(
                Intent(requireContext(), SelectPaymentMethodActivity::class.java).putExtras(bundle)
            )
        } else {
            // Reached for a credit card with no saved profile and also when the payment platform
            // is null.
            billingLauncher.launch(
                Intent(requireContext(), BillingActivity::class.java).putExtras(bundle)
            )
        }
        // The event is recorded after either launch, passing null as the second argument.
        analytics.trackAddPaymentInfo(purchasable, null, origin)
    }
}
