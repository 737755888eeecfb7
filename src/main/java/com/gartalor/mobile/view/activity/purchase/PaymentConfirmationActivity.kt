/*
 * Shows the result of a finished payment and lets the user continue or open the receipt. The
 * transaction arrives as a serializable intent extra. For a credit reload, the member balances and
 * the purchased item also arrive as extras, and each extra is read lazily on first use. In that
 * case onCreate works out the balance from before the reload, using balances that already include
 * it, and fills the reload summary card. Continue closes the screen, the receipt button passes the
 * same transaction on, and back presses go through Navigator.
 */
package com.gartalor.mobile.view.activity.purchase

import android.os.Bundle
import android.view.View
import base.BaseActivity
import com.gartalor.base.data.network.result.account.GetMemberBalancesResult
import com.gartalor.mobile.databinding.PaymentConfirmationBinding
import enums.PurchaseType
import model.Purchasable
import model.UserTransaction
import navigation.Navigator
import utils.formatCurrency
import java.math.BigDecimal

class PaymentConfirmationActivity : BaseActivity() {

  private val userTransaction by lazy {
    intent.getSerializableExtra("user_transaction") as UserTransaction
  }

  /**
   * Only read inside the credit reload branch, so this extra is needed only for that purchase
   * type; a missing or mismatched extra throws on first access.
   */
  private val memberBalances by lazy {
    intent.getSerializableExtra("member_balances") as GetMemberBalancesResult
  }
  private lateinit var binding: PaymentConfirmationBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = PaymentConfirmationBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Credit reloads show the balance before and after the reload.
    if (userTransaction.purchaseType == PurchaseType.ADD_CREDIT) {
      binding.llReloadCard.visibility = View.VISIBLE

      val purchasable =
        intent.getSerializableExtra("purchasable") as Purchasable

      val bonus =
        purchasable.reloadCardBonusValueRedemption?.bonusValue ?: BigDecimal.ZERO

      val currentBalance = userTransaction.priceLocalized.amount
      val previousCash = memberBalances.cash ?: BigDecimal.ZERO
      val previousCredit = memberBalances.credit ?: BigDecimal.ZERO
      // The balances already include this reload and its bonus.
      val previousBalance = previousCash.plus(previousCredit).subtract(currentBalance).subtract(bonus)

      binding.tvOldBalance.text = previousBalance.formatCurrency()
      binding.tvReloadAmount.text = currentBalance.plus(bonus).formatCurrency()

      binding.tvBonus.text =
        (memberBalances.bonus ?: BigDecimal.ZERO).formatCurrency()
      binding.tvNewBalance.text =
        (memberBalances.totalBalance).formatCurrency()
    }

    binding.checkMark.animationView.apply {
      speed = 0.4f
      playAnimation()
    }

    binding.buttonContinue.setOnClickListener {
      finish()
    }

    binding.buttonViewReceipt.setOnClickListener {
      this.navigateToPaymentDetail(userTransaction)
    }
  }

  override fun onBackPressed() {
    Navigator.handleBack(this@PaymentConfirmationActivity)
  }

  companion object {
    const val DEFAULT_INDEX = 0
  }
}
