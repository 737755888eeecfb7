/*
 * Displays terms-and-conditions HTML taken from the intent, with a header back button that closes
 * the screen.
 */
package com.gartalor.mobile.view.activity.promo

import android.os.Bundle
import base.BaseActivity
import jh.setHtml
import ki.ActivityScratcherTermsAndConditionsBinding

class ScratcherTermsAndConditionsActivity : BaseActivity() {

    lateinit var binding: ActivityScratcherTermsAndConditionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScratcherTermsAndConditionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    fun init() {
        // The !! makes init throw if the extra is missing, so every caller must supply it.
        val termsAndCondition = intent.getStringExtra("TERMS_AND_CONDITIONS")!!
        binding.termsAndConditions.setHtml(termsAndCondition, false)
        binding.argosHeader.setOnLeftIconClickListener {
            onBackPressed()
        }
    }
}
