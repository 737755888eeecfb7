package com.gartalor.base.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.ActivityContactUsBinding

/**
 * The contact-us screen: the support team's phone and email. The "source" extra names the screen the user came
 * from; it goes in the subject of the email so support knows what the request is about.
 */
class ContactUsActivity : WhiteStatusBarActivity() {
    private lateinit var binding: ActivityContactUsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactUsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val phone = getString(R.string.support_phone)
        val email = getString(R.string.support_email)
        with(binding) {
            header.setTitle(getString(R.string.contact_us_title))
            header.setOnLeftIconClickListener { finish() }
            tvPhone.text = phone
            tvEmail.text = email
            // ACTION_DIAL fills in the number and waits for the user to call, so no call
            // permission is needed.
            buttonCall.setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
            buttonEmail.setOnClickListener {
                // Without a "source" extra, an empty string takes its place in the subject.
                val subject = getString(R.string.contact_email_subject, intent.getStringExtra("source").orEmpty())
                // A mailto SENDTO intent is answered only by email apps.
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).putExtra(Intent.EXTRA_SUBJECT, subject))
            }
        }
    }
}
