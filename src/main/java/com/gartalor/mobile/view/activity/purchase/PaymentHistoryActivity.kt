/*
 * Lists the user's past payments, with pull-to-refresh on the root layout. Hilt injects the
 * PurchaseViewModel. onCreate loads the list once through observePayments and then registers a
 * refresh listener built around this activity. observePayments asks the view model for a new
 * LiveData on every call and observes it for this activity's lifecycle. By the result, it switches
 * the screen to its empty, loaded or error state.
 */
package com.gartalor.mobile.view.activity.purchase

import android.os.Bundle
import com.gartalor.mobile.databinding.PaymentHistoryBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import payments.PaymentHistoryRefreshListener
import ui.HistoryBaseActivity
import kh.LiveDataPairObserver
import viewmodel.PurchaseViewModel
import views.toggleVisibility

@AndroidEntryPoint(HistoryBaseActivity::class)
class PaymentHistoryActivity : Hilt_PaymentHistoryActivity() {

  @Inject
  lateinit var viewModel: PurchaseViewModel
  private lateinit var binding: PaymentHistoryBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = PaymentHistoryBinding.inflate(layoutInflater)
    setContentView(binding.root)
    binding.header.setOnLeftIconClickListener {
      finish()
    }

    observePayments()
    binding.root.setOnRefreshListener(
      PaymentHistoryRefreshListener(this)
    )
  }

  fun observePayments() {
    // Pull-to-refresh shows its own indicator.
    if (!binding.root.isRefreshing) binding.progressLayout.toggleVisibility()
    val paymentHistory = viewModel.getPaymentHistory()
    paymentHistory.observe(this, LiveDataPairObserver(paymentHistory) {
      // Cleared on every result, success or failure, so the refresh indicator stops either way.
      binding.root.isRefreshing = false
      it
        .onSuccess { result ->
          if (result.isEmpty()) {
            binding.setEmpty()
          } else {
            binding.setLoaded()
            paymentAdapter.setData(result)
          }
        }
        .onFailureMessage { _, _ ->
          binding.setError()
        }
    })
  }

  companion object {
    const val DEFAULT_INDEX = 0
  }
}
