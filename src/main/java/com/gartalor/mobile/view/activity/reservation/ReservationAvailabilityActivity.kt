/*
 * Fills the layout's main container with a ReservationAvailabilityFragment whose arguments are the
 * intent's extras.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import androidx.fragment.app.add
import androidx.fragment.app.commit
import availability.ReservationAvailabilityFragment
import base.BaseActivity
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * ReservationAvailabilityActivity hosts a ReservationAvailabilityFragment.
 */

@AndroidEntryPoint(BaseActivity::class)
class ReservationAvailabilityActivity : Hilt_ReservationAvailabilityActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_availability)
        val fm = supportFragmentManager
        val extras = intent.extras
        fm.commit {
            this.setReorderingAllowed(true)
            // The extras Bundle is passed as is, so the fragment gets whatever keys the caller put
            // on the intent, or null if it set none.
            add<ReservationAvailabilityFragment>(R.id.main, args = extras)
        }
    }
}
