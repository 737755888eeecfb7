/*
 * Shows a check to pay. It reads the check and site id from the intent, inflates the view binding,
 * wires the listeners and observes five view model streams. At the end of onCreate it hands a load
 * coroutine to the view model's scope. For the final payment and for a refresh, a new
 * MutableLiveData is made, given to the request or coroutine, and observed through
 * LiveDataPairObserver, so the result reaches OnPaymentResult or OnCheckLoaded. The binding must
 * be assigned in onCreate before any other method reads it.
 */
package com.gartalor.mobile.view.activity.purchase

import android.animation.LayoutTransition
import android.os.Bundle
import android.text.SpannableStringBuilder
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.measurement.v5_2
import com.gartalor.mobile.viewModel.PayYourCheckViewModel
import bk.GooglePayUtil
import d.PaymentResultContract
import eg.CheckError
import fc.showProgress
import fh.HeaderCallback
import ig.CheckResult
import jk.DetailsToggleListener
import kh.LiveDataPairObserver
import kh.Resource
import kh.applyStyle
import kh.setCustomClickAction
import ki.ActivityPurchaseBinding
import mi.ResultCallback
import mm.CheckLoadCoroutine
import mm.CheckRefreshCoroutine
import ok.BaseActivity
import ok.OnCheckLoaded
import ok.OnGiftCardLoaded
import ok.OnInvoiceLoaded
import ok.OnPaymentError
import ok.OnPaymentLoaded
import ok.OnPaymentResult
import ok.OnTipsLoaded
import r.PaymentObserver
import r.RefreshListener
import rj.SubmitFinalPaymentRequest
import x.PayNowFragmentListener
import xh.PaymentTaskResult
import xj.PaymentResponse
import zh.FinalPaymentState
import zh.FinalPaymentVariant

class PayYourCheckActivity : BaseActivity() {

  /**
   * Assigned in onCreate only after setContentView, so reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var binding: ActivityPurchaseBinding

  /**
   * Not assigned in this class, yet the launcher callback reads it, so it must be set before
   * Google Pay returns a result.
   */
  lateinit var googlePayUtil: GooglePayUtil

  val viewModel by viewModels<PayYourCheckViewModel>()

  /**
   * Lazy, and the non-null assertion throws on first access if the intent has no "CheckResult"
   * extra; that first access is in onCreate.
   */
  val checkResult by lazy { intent.getParcelableExtra<CheckResult>("CheckResult")!! }
  /**
   * Falls back to -1 when the extra is missing, and that value is passed on unchecked.
   */
  val siteId by lazy { intent.getIntExtra("site_id", -1) }

  /**
   * A variable to store a Launcher for getting callback back from Google wallet payment Activity.
   */
  val googlePayLauncher =
    registerForActivityResult(PaymentResultContract(), ResultCallback(1) { taskResult: PaymentTaskResult ->
      googlePayUtil.paymentResultHandler.handle(taskResult)
    })

  override fun onCreate(savedInstanceState: Bundle?) {
    setApplyBottomSlidingTransition(true)
    super.onCreate(savedInstanceState)

    // Kept in a local while setting up, then stored in the field before setToggleDetailsText reads
    // it.
    val binding = ActivityPurchaseBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Assumes both containers already have a LayoutTransition from the layout; if either is null,
    // this call throws.
    binding.root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    binding.constraintLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    this.binding = binding
    binding.swipeRefreshLayout.setOnRefreshListener(RefreshListener(1, this))

    binding.argosHeader.setup(null, HeaderCallback(2, this))

    binding.ivCheckNumberInfo.setCustomClickAction(25)
    // Restyles the text that comes from the layout, so it is already styled before the first
    // toggle.
    setToggleDetailsText(binding.tvToggleDetailsVisibility.text.toString())
    binding.tvToggleDetailsVisibility.setCustomClickAction(50)
    binding.tvToggleDetailsVisibility.setOnClickListener(DetailsToggleListener(binding, 1, this))

    // These observers are tied to this activity's lifecycle, so they only receive values while it
    // is started.
    viewModel.ticketState.observe(this, Observer(OnTipsLoaded(this)))

    viewModel.summaryState.observe(this, Observer(OnInvoiceLoaded(this)))

    viewModel.bundleState.observe(this, Observer(OnPaymentError(this)))

    viewModel.checkoutState.observe(this, Observer(OnPaymentLoaded(this)))

    viewModel.cardState.observe(this, Observer(OnGiftCardLoaded(this)))

    supportFragmentManager.setFragmentResultListener("PayNowFragment", this, PayNowFragmentListener(this))

    // Load the check passed in the intent for the given site.
    val model = viewModel
    val currentSiteId = siteId
    val check = checkResult
    val scope = model.viewModelScope
    v5_2.c(scope, model.dispatcher, CheckLoadCoroutine(currentSiteId, check, model, null), 2)
  }

  /**
   * The style span always covers 0 to 12, whatever the length of the text.
   */
  fun setToggleDetailsText(text: String) {
    val binding = binding
    val builder = SpannableStringBuilder(text)
    builder.applyStyle(this, 0, 12)
    binding.tvToggleDetailsVisibility.text = builder
  }

  /**
   * This function is used to execute PayYourCheck final payment, the [PaymentResponse] is delivered to the observer.
   * @param state The final payment state holding the payment info and the [FinalPaymentVariant].
   * @see FinalPaymentState
   * @see PaymentResponse
   */
  fun submitFinalPayment(state: FinalPaymentState) {
    binding.progressLayout.showProgress(false, 6)
    val model = viewModel
    // This is an unchecked cast, so any other variant type throws ClassCastException here.
    val variant = state.variant as FinalPaymentVariant
    val checkSum = variant.checkSum
    val paymentInfo = state.paymentInfo
    val finalTip = variant.finalTip
    val applyGiftCards = state.applyGiftCards
    val checkId = variant.checkId
    val siteId = variant.siteId
    val repository = model.repository
    // Each call makes a new LiveData and a new observer. PaymentObserver fills it, and
    // LiveDataPairObserver then passes the result to OnPaymentResult.
    val liveData = MutableLiveData<Resource<PaymentResponse, CheckError>>()
    val request = SubmitFinalPaymentRequest(checkSum, paymentInfo, finalTip, applyGiftCards, checkId, siteId)
    repository.requestExecutor.execute(request, PaymentResponse::class.java, false).subscribe(PaymentObserver(liveData))
    liveData.observe(this, LiveDataPairObserver(liveData, OnPaymentResult(this)))
  }

  /**
   * This function is used to execute [CheckResult] api to get check details.
   */
  fun fetchCheckDetails() {
    binding.progressLayout.showProgress(false, 6)
    val model = viewModel
    val liveData = MutableLiveData<Resource<CheckResult, CheckError>>()
    val scope = model.viewModelScope
    v5_2.c(scope, model.dispatcher, CheckRefreshCoroutine(model, liveData, null), 2)
    // The observer is attached after the coroutine is handed off. LiveData keeps its latest value,
    // so a result set before this line is still delivered.
    liveData.observe(this, LiveDataPairObserver(liveData, OnCheckLoaded(0, this)))
  }
}
