/*
 * Runs the checkout screen for adding a gift card, which slides in from the bottom and slides out
 * the same way. Each gift card event from AddGiftCardViewModel starts one request on
 * purchaseViewModel.api, built from the session id and the card's number and pin. An
 * AddGiftCardCallback, given the pre-gift-card total, writes the outcome into a fresh LiveData.
 * AddCardResultHandler then observes that LiveData on this activity's lifecycle.
 */
package com.gartalor.mobile.view.activity.purchase

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.MutableLiveData
import callbacks.AddGiftCardCallback
import checkout.AddCardResultHandler
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import fc.hideProgress
import fc.showProgress
import javax.inject.Inject
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.ActivityAddGiftCardBinding
import viewmodel.AddGiftCardViewModel
import java.math.BigDecimal
import requests.AddGiftCardRequest
import responses.AddGiftCardResponse
import viewmodel.PurchaseViewModel

@AndroidEntryPoint(BaseActivity::class)
class CheckoutAddGiftCardActivity : Hilt_CheckoutAddGiftCardActivity() {
    lateinit var binding: ActivityAddGiftCardBinding
    /**
     * May be null, and is put into the request unchanged.
     */
    private val sessionId: String? by lazy {
        intent.getStringExtra("SessionId")
    }
    /**
     * Lazy, so it is first read on the first add attempt; the `!!` throws there if the intent
     * lacks this extra.
     */
    private val totalWithoutGiftcards: BigDecimal by lazy {
        intent.getSerializableExtra("TotalWithoutGiftcards")!! as BigDecimal
    }
    private val giftCardViewModel: AddGiftCardViewModel by viewModels()
    @Inject lateinit var purchaseViewModel: PurchaseViewModel

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.nothing, R.anim.exit_to_bottom_220)
    }

    /**
     * Touches binding, so it must run after binding is assigned in onCreate.
     */
    fun init() {
        binding.argosHeader.setOnLeftIconClickListener {
            finish()
        }
        // Every emission starts a separate request, so two events give two requests and two
        // handlers.
        giftCardViewModel.giftCardEvent.observe(this) { addCard(it) }
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }

    private fun addCard(giftCard: AddGiftCardViewModel.GiftCard) {
        binding.progressLayout.showProgress()
        val request = AddGiftCardRequest(sessionId, giftCard.cardNumber, giftCard.pin)
        // A new LiveData for each call ties each handler only to its own request's result.
        val response = MutableLiveData<Any?>()
        purchaseViewModel.api
            .addGiftCard(request, AddGiftCardResponse::class.java, false)
            .subscribe(
                AddGiftCardCallback(
                    totalWithoutGiftcards,
                    response
                )
            )
        // Registering after subscribe still works: LiveData hands an already set value to a newly
        // active observer.
        response.observe(this, AddCardResultHandler(this, giftCard))
    }

    /**
     * Same exit animation as finish, so both ways of leaving look alike.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.exit_to_bottom_220)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddGiftCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        overridePendingTransition(R.anim.enter_from_bottom_220, R.anim.nothing)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(R.anim.nothing, R.anim.exit_to_bottom_220)
    }
}
