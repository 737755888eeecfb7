/*
 * Shows the items of an unpaid check that arrives as the Parcelable "CheckResult" extra, with its
 * check id in the title. It also wires the header back action, an info button and a pay-now
 * button.
 */
package com.gartalor.mobile.view.activity.purchase

import android.os.Bundle
import android.os.Parcelable
import com.gartalor.mobile.R
import cl.CheckItemsAdapter
import ig.CheckResult
import ki.UnpaidCheckBinding
import nk.ViewClickListener
import ok.BaseHeaderActivity
import ok.PayNowClickListener

class ViewYourUnpaidCheckActivity : BaseHeaderActivity() {
    private lateinit var binding: UnpaidCheckBinding
    /**
     * The extra is required, and first access throws if "CheckResult" is missing.
     */
    private val checkResult: CheckResult by lazy { intent.getParcelableExtra<Parcelable>("CheckResult")!! as CheckResult }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base activity sees it while it runs.
        applyBottomSlidingTransition = true
        super.onCreate(savedInstanceState)
        binding = UnpaidCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.argosHeader.setUpNavigation(null) {
            // Routed through the dispatcher so any registered back callbacks run before the screen
            // closes.
            onBackPressedDispatcher.onBackPressed()
        }
        binding.rvInvoice.adapter = CheckItemsAdapter(checkResult.check)
        binding.tvCheckNumber.text = getString(R.string.your_check_param, checkResult.check.checkMetadata.checkId)
        binding.ivCheckNumberInfo.setOnClickListener(ViewClickListener(this, 1))

        binding.buttonPayNow.setOnClickListener(PayNowClickListener(this))
    }

    companion object {
        const val UNSET_FLAG = 0
    }
}
