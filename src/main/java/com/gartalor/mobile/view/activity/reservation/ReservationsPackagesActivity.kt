/*
 * Hosts PackagesFragment in the fragment container and passes this activity's intent extras as the
 * fragment's arguments.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import androidx.fragment.app.commit
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import kh.applyTransactionDefaults
import base.BaseActivity
import xl.PackagesFragment

@AndroidEntryPoint(BaseActivity::class)
class ReservationsPackagesActivity : Hilt_ReservationsPackagesActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservations_packages)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) supportFragmentManager.commit {
            this.applyTransactionDefaults()
            add(R.id.fragment_container, PackagesFragment::class.java, intent.extras)
        }
    }
}
