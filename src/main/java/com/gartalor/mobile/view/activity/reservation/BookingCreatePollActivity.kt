package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import android.widget.Button
import base.BaseActivity
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

/** Creating a poll: the group votes on when to play instead of booking now; Create returns RESULT_OK to the booking. */
class BookingCreatePollActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_create_poll)
        findViewById<ArgosHeader>(R.id.header).apply {
            setTitle(getString(R.string.create_a_poll_header))
            // Back finishes without a result, so the caller gets RESULT_CANCELED.
            setOnLeftIconClickListener { finish() }
        }
        findViewById<Button>(R.id.button_create_poll).setOnClickListener {
            // Only this button returns RESULT_OK.
            setResult(RESULT_OK)
            finish()
        }
    }
}
