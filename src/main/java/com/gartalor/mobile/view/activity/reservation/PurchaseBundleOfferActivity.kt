/*
 * Shows a PurchaseBundleOfferFragment built from the intent's extras and passes results it sends
 * under a fixed key to a PurchaseBundleOfferResultListener bound to this activity.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import androidx.fragment.app.add
import androidx.fragment.app.commit
import base.BaseActivity
import bundles.PurchaseBundleOfferFragment
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import offers.PurchaseBundleOfferResultListener

/**
 * Hosts the PurchaseBundleOfferFragment that shows the bundle offer details
 * and listens for the result it sends back.
 */

@AndroidEntryPoint(BaseActivity::class)
class PurchaseBundleOfferActivity : Hilt_PurchaseBundleOfferActivity() {
    companion object {
        const val defaultValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_bundle_offer)
        val fm = supportFragmentManager
        val extras = intent.extras
        // Only on first creation: after recreation the restored fragment is reused, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) fm.commit {
            this.setReorderingAllowed(true)
            add<PurchaseBundleOfferFragment>(R.id.fragment_container, args = extras)
        }
        // Outside the check, since the registration ends with this activity's lifecycle and must
        // be repeated on each creation.
        fm.setFragmentResultListener("ReservationPurchaseBundleOfferFragment", this, PurchaseBundleOfferResultListener(this))
    }
}
