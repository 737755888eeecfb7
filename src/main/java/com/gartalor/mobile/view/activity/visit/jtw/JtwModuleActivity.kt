/*
 * Screen that joins the waitlist of the site passed in its intent. onCreate wires the header, the
 * party buttons and confirm; every change of party size goes through showPartySize. join sends the
 * site id and party size to visitRepository: on success it returns the result and closes, and on
 * failure it stays open with the error shown. The header arrow and back both use leave, which
 * cancels.
 */
package com.gartalor.mobile.view.activity.visit.jtw

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import base.BaseActivity
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jh.setHtml
import jtw.JtwResult
import visit.VisitRepository
import waittime.WaitTimeResult

/**
 * Joins the waitlist of a site ("SiteInfo", with its wait "get_waittime_result"): the user picks the party size and
 * confirms; the server's answer goes back as "JTW_RESULT" (with no join when the user leaves).
 */
@AndroidEntryPoint(BaseActivity::class)
class JtwModuleActivity : Hilt_JtwModuleActivity() {
    @Inject
    lateinit var visitRepository: VisitRepository

    /**
     * Read once, on first use; the cast throws if the "SiteInfo" extra is missing.
     */
    private val site by lazy { intent.getSerializableExtra("SiteInfo") as SiteInfo }
    /**
     * The starting size, shown by the showPartySize call at the end of onCreate.
     */
    private var partySize = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jtw_module)
        findViewById<ArgosHeader>(R.id.header).apply {
            setTitle(getString(R.string.jtw_module_title))
            setOnLeftIconClickListener { leave() }
        }
        findViewById<TextView>(R.id.tv_site_name).text = site.displayNameOrName()
        intent.getParcelableExtra<WaitTimeResult>("get_waittime_result")?.let { findViewById<TextView>(R.id.tv_wait).setHtml(it.waitlistStatusTitleHTML, false) }
        // Both buttons send size ±1 and let showPartySize clamp it, so minus at 1 stays 1 and plus
        // at 8 stays 8.
        findViewById<View>(R.id.button_party_minus).setOnClickListener { showPartySize(partySize - 1) }
        findViewById<View>(R.id.button_party_plus).setOnClickListener { showPartySize(partySize + 1) }
        findViewById<View>(R.id.button_confirm).setOnClickListener { join() }
        showPartySize(partySize)
    }

    /** Parties are 1 to 8 players. */
    private fun showPartySize(size: Int) {
        // For example 0 becomes 1 and 9 becomes 8.
        partySize = size.coerceIn(1, 8)
        findViewById<TextView>(R.id.tv_party_size).text = resources.getQuantityString(R.plurals.jtw_party_size, partySize, partySize)
    }

    private fun join() {
        // A result with null data is treated as a failure.
        visitRepository.joinWaitList(site.siteId, partySize).subscribe { result ->
            val joined = result.data
            if (joined == null) {
                findViewById<TextView>(R.id.tv_error).apply {
                    // When the result has no error message, the error view is still shown, with
                    // empty text.
                    text = result.error?.message
                    visibility = View.VISIBLE
                }
            } else {
                setResult(RESULT_OK, Intent().putExtra("JTW_RESULT", JtwResult(joined)))
                finish()
            }
        }
    }

    private fun leave() {
        // The cancel result still carries "JTW_RESULT", with a null join, so the caller can read
        // the same key either way.
        setResult(RESULT_CANCELED, Intent().putExtra("JTW_RESULT", JtwResult(null)))
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = leave()
}
