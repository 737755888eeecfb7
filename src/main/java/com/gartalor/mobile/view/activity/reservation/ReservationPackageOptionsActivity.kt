/*
 * Hosts ReservationPackageFragment in the layout's fragment container and hands it this activity's
 * intent extras.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import androidx.fragment.app.commit
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import kh.applyTransactionDefaults
import base.BaseActivity
import xl.ReservationPackageFragment

@AndroidEntryPoint(BaseActivity::class)
class ReservationPackageOptionsActivity: Hilt_ReservationPackageOptionsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reservation_package_options)

        supportFragmentManager.commit {
            applyTransactionDefaults()
            // Adding by class lets the fragment manager create the fragment and set the extras
            // bundle as its arguments.
            add(R.id.fragment_container, ReservationPackageFragment::class.java, intent.extras)
        }
    }
}
