/*
 * Shows a receipt for a check passed in the launching Intent under "Check", with the "IsModal"
 * extra choosing how the header is laid out. onCreate does everything in one pass: it inflates the
 * binding, sets up the header, adds up the amount paid, formats the check number, bay, date and
 * time, fills the item and payment lists through two adapters, and wires the share and close
 * buttons. The check is read lazily from the Intent on first use.
 */
package com.gartalor.mobile.view.activity.purchase

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import bk.ReceiptPresenter
import com.gartalor.mobile.R
import ig.Check
import java.util.Locale
import util.formatTo12HrWithAmPm
import util.formatCurrency
import ki.ActivityReceiptBinding
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import base.BaseActivity
import ok.ButtonClickListener
import ok.ShareClickListener
import ok.HeaderExitListener
import cl.CheckItemsAdapter
import cl.CheckPaymentsAdapter
import eh.ExitClickListener
import eh.LeftIconClickListener

class ReceiptActivity : BaseActivity() {

    /**
     * The !! throws if the "Check" extra is missing, so every launch must supply a Check
     * parcelable.
     */
    private val checkProvider: Check by lazy {
        intent.getParcelableExtra<Check>("Check")!!
    }
    /**
     * Defaults to false when the extra is absent, which gives the non-modal header.
     */
    private val isModalProvider by lazy {
        intent.getBooleanExtra("IsModal", false)
    }

    lateinit var binding: ActivityReceiptBinding

    lateinit var presenter: ReceiptPresenter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ActivityReceiptBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val isModal = isModalProvider

        val headerExitListener = HeaderExitListener(this)
        val argosHeader = binding.header
        // Modal mode shows only the right icon, a close icon tinted neutral gray dark. Otherwise
        // only the left icon is shown. Both icons end in the same HeaderExitListener.
        if (isModal) {
            argosHeader.setLeftIconVisibility(View.GONE)
            argosHeader.setRightIconVisibility(View.VISIBLE)
            argosHeader.setRightIcon(R.drawable.icon_close_2)
            val neutralGrayDark = ResourcesCompat.getColor(
                argosHeader.context.resources,
                R.color.neutral_gray_dark,
                argosHeader.context.theme
            )
            argosHeader.setRightIconTint(neutralGrayDark)
            argosHeader.setOnRightIconClickListener("exit", ExitClickListener(0, headerExitListener))
        } else {
            argosHeader.setLeftIconVisibility(View.VISIBLE)
            argosHeader.setRightIconVisibility(View.GONE)
            argosHeader.setOnLeftIconClickListener(LeftIconClickListener(headerExitListener))
        }

        if (isModal) {
            // Only the modal path sets this flag; the non-modal path leaves the BaseActivity value
            // untouched.
            applyBottomSlidingTransition = true
        }

        val check = checkProvider
        val checkId = check.checkMetadata.checkId
        // The total is every payment's amountPaid plus otherPaymentsAppliedToTotal. For example,
        // payments of 10.00 and 5.50 plus 2.00 of other payments give 17.50.
        var totalPaid = 0.toBigDecimal()
        check.payments.forEach {
            totalPaid = totalPaid.add(it.amountPaid.amount)
        }
        totalPaid = totalPaid.add(check.otherPaymentsAppliedToTotal.amount)
        // first() throws on a check with no payments, and the first payment's currency code labels
        // the whole total.
        val firstPayment = check.payments.first()
        val currencyCode = firstPayment.amountPaid.currencyCode
        binding.tvCheck.text = getString(R.string.check_param, checkId)
        binding.tvAmountPaidInput.text = formatCurrency(totalPaid, currencyCode, true)

        val checkMeta = check.checkMetadata
        binding.tvBayNumber.text = getString(R.string.bay_colon_param, checkMeta.bayAsString())

        // Date and time both come from timeOpened: the date uses the localized MEDIUM style, and
        // the time uses the 12-hour helper with the device's default locale.
        val openedDate = checkMeta.timeOpened.toLocalDate()
        binding.tvDate.text = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(openedDate)

        val locale: Locale = Locale.getDefault()
        binding.tvTime.text = formatTo12HrWithAmPm(locale, checkMeta.timeOpened)

        binding.rvInvoice.adapter = CheckItemsAdapter(check)
        binding.rvPayments.adapter = CheckPaymentsAdapter(check)

        binding.tvShareReceipt.setOnClickListener(
            ShareClickListener(
                this,
                0,
                checkProvider
            )
        )

        binding.buttonClose.setOnClickListener(ButtonClickListener(0, this))
    }
}
