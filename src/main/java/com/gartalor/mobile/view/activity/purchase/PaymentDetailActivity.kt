/*
 * Shows the receipt for one UserTransaction passed under the "transaction" extra. onCreate sets
 * the header title and the order id, plus a medium localized date, or "--" when the transaction
 * has no date. It then turns the contact text into a tappable span that dials using the clicked
 * link's value. The invoice body is drawn by PaymentDetailFragment, which goes into the invoice
 * container with the transaction under the "user_transaction" argument key. The header back icon
 * and the Done button both call back().
 */
package com.gartalor.mobile.view.activity.purchase

import android.animation.LayoutTransition
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import com.gartalor.base.ui.activities.WhiteStatusBarActivity
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.PaymentDetailBinding
import fragments.PaymentDetailFragment
import model.UserTransaction
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import ui.LinkClickListener
import utils.applyWhiteStatusBar
import utils.setBoldSpan
import utils.setClickSpan
import utils.setColorSpan

class PaymentDetailActivity : WhiteStatusBarActivity() {

  private val userTransaction by lazy {
    intent.getSerializableExtra("transaction") as UserTransaction
  }

  private lateinit var binding: PaymentDetailBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = PaymentDetailBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Also animates size changes of the root's children, which LayoutTransition leaves off by
    // default, so content that resizes later changes smoothly.
    binding.root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    applyWhiteStatusBar(R.color.white)
    binding.apply {
      header.apply {
        setTitle(userTransaction.name)
      }
      tvOrderId.text = userTransaction.identifier

      // A null date falls through to the placeholder instead of being formatted.
      tvOrderDate.text = userTransaction.date?.let {
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(it)
      } ?: "--"

      header.setOnLeftIconClickListener {
        back()
      }

      // Style everything from "Contact Us" to the end as a clickable link.
      val contactUsStart = tvContactUs.text.indexOf("Contact Us")
      val contactUsText = SpannableStringBuilder(tvContactUs.text)
      contactUsText.setClickSpan(
        contactUsStart,
        contactUsText.length,
        object : LinkClickListener() {
          override fun onLinkClicked(url: String) {
            dialPhoneNumber(this@PaymentDetailActivity, url)
          }
        }
      )
      contactUsText.setColorSpan(this@PaymentDetailActivity, R.color.cobalt, contactUsStart)
      contactUsText.setBoldSpan(this@PaymentDetailActivity, contactUsStart, contactUsText.length)
      tvContactUs.text = contactUsText
      // Without LinkMovementMethod the TextView would not pass taps to the click span.
      tvContactUs.movementMethod = LinkMovementMethod.getInstance()

      buttonDone.setOnClickListener {
        back()
      }

      supportFragmentManager.commit {
        replace(
          invoiceFragment.id,
          PaymentDetailFragment::class.java,
          bundleOf("user_transaction" to userTransaction)
        )
      }
    }
  }

  companion object {
    const val DEFAULT_INDEX = 0
  }
}
