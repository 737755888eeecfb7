package com.gartalor.mobile.ui.activity.account.ftu

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import base.BaseActivity
import com.gartalor.mobile.R
import com.gartalor.mobile.ui.activity.account.NewPreferredLocationActivity

/** The first screen of a guest with no venue yet: goes on to choosing the venue. */
class WelcomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        findViewById<Button>(R.id.button_choose_location).setOnClickListener {
            startActivity(Intent(this, NewPreferredLocationActivity::class.java))
            // Finishing means back from the venue choice does not return to this screen.
            finish()
        }
    }
}
