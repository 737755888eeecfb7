package com.gartalor.mobile.ui.activity.account

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import base.BaseActivity
import com.gartalor.mobile.R
import com.gartalor.mobile.ui.activity.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import g9.AppState
import javax.inject.Inject
import account.AccountRepository

/** Choosing the member's venue: the chosen site is kept and the main screen opens on it. */
@AndroidEntryPoint(BaseActivity::class)
class NewPreferredLocationActivity : Hilt_NewPreferredLocationActivity() {
    @Inject
    lateinit var account: AccountRepository

    @Inject
    lateinit var appState: AppState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_preferred_location)
        val list = findViewById<ListView>(R.id.lv_locations)
        // The adapter and listener are rebuilt on each emission. The listener reads that same
        // list, so a position always matches the row shown.
        account.getSites().observe(this) { all ->
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, all.map { it.displayNameOrName() })
            list.setOnItemClickListener { _, _, position, _ ->
                val siteId = all[position].siteId
                // The site is stored both in the account cache and in the session.
                account.cachedSiteId = siteId
                appState.session.siteId = siteId
                // Both flags are cleared before MainActivity starts.
                appState.session.preferences.saveBoolean("shouldConfirmPreferredLocation", false)
                appState.session.preferences.saveBoolean("invalid_user_site_id", false)
                // CLEAR_TOP closes screens above an existing MainActivity; the site id travels as
                // a string.
                startActivity(Intent(this, MainActivity::class.java).putExtra("site_id", siteId.toString()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }
        }
    }
}
