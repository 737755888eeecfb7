/*
 * Shows a screen telling the user that several memberships match the phone number passed in the
 * "phone" extra. The headline and a markdown explanation are filled in, with the number formatted
 * for the device's region, and either button closes the screen.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import base.BaseActivity
import com.gartalor.mobile.R
import java.util.Locale
import jh.setMarkdownText
import kh.applyThemeInsets
import kh.setStatusBarTheme
import com.gartalor.mobile.databinding.ReservationMemberMultipleBinding

class ReservationMemberMultipleActivity : BaseActivity() {

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * Lazy, so the extra is read on first use inside onCreate. It is null when the caller passed
     * no "phone" extra.
     */
    private val phone: String? by lazy {
        intent.getStringExtra("phone")
    }
    private lateinit var binding: ReservationMemberMultipleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ReservationMemberMultipleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.root.applyThemeInsets(binding.ivBack)

        binding.tvSuccess.text =
            getString(R.string.multiple_memberships_found_param, "mobile number")
        // Locale.getDefault().country supplies a region code such as "US", so the same number can
        // be laid out differently on devices set to other regions.
        binding.tvExplanation.setMarkdownText(
            getString(
                R.string.mutliple_memberships_message_param_markdown,
                PhoneNumberUtils.formatNumber(phone, Locale.getDefault().country)
            ),
            false
        )

        // The next button and the back icon both just call finish(). This screen sets no result of
        // its own.
        binding.buttonNext.setOnClickListener {
            finish()
        }
        binding.ivBack.setOnClickListener {
            finish()
        }

        setStatusBarTheme()
    }
}
