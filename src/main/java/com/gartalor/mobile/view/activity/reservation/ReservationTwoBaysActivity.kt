package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import androidx.fragment.app.commit
import com.gartalor.mobile.R
import fragments.TwoBaysFragment
import base.BaseActivity
import kh.applyTransactionDefaults

class ReservationTwoBaysActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_two_bays)
        // Intent extras are passed through as the fragment's arguments. The fragment is added on
        // first creation only; a recreated screen keeps its restored one.
        if (savedInstanceState == null) supportFragmentManager.commit {
            applyTransactionDefaults()
            add(R.id.fragment_container, TwoBaysFragment::class.java, intent.extras)
        }
    }
}
