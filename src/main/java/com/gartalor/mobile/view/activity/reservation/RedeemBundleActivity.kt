package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import base.BaseActivity as RedeemBundleBaseActivity
import bundles.RedeemBundleFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * RedeemBundleActivity hosts a RedeemBundleFragment in a container created in code.
 */
@AndroidEntryPoint(RedeemBundleBaseActivity::class)
class RedeemBundleActivity : Hilt_RedeemBundleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        applyBottomSlidingTransition = true
        super.onCreate(savedInstanceState)
        val container = FragmentContainerView(this).apply {
            // The container is built in code, so it needs a generated id for the transaction to
            // target.
            id = View.generateViewId()
        }
        setContentView(container)

        val fm = supportFragmentManager
        val extras = intent.extras
        fm.commit {
            this.setReorderingAllowed(true)
            // The intent extras become the fragment's arguments as they are.
            add(container.id, RedeemBundleFragment::class.java, extras)
        }
    }
}
