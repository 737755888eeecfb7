package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import base.BaseActivity
import bundles.RedeemBundleFragment
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * RedeemBundleActivity hosts a RedeemBundleFragment in a container created in code.
 */
@AndroidEntryPoint(BaseActivity::class)
class RedeemBundleActivity : Hilt_RedeemBundleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        applyBottomSlidingTransition = true
        super.onCreate(savedInstanceState)
        val container = FragmentContainerView(this).apply {
            // The container is built in code, so it needs a fixed id for the transaction and a
            // restored fragment to target.
            id = R.id.fragment_container
        }
        setContentView(container)

        val fm = supportFragmentManager
        val extras = intent.extras
        if (savedInstanceState == null) fm.commit {
            this.setReorderingAllowed(true)
            // The intent extras become the fragment's arguments as they are.
            add(container.id, RedeemBundleFragment::class.java, extras)
        }
    }
}
