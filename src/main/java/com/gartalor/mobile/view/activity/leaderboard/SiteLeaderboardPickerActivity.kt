package com.gartalor.mobile.view.activity.leaderboard

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import fh.ErrorHandler
import javax.inject.Inject
import account.AccountRepository

/**
 * Lists "All sites" and the sites that run the tournament; the id of the one tapped is returned under
 * [ScoreBoardActivityNew.SITE_ID] (TournamentLeaderboardActivity.DEFAULT_ID for all sites).
 */
@AndroidEntryPoint(BaseActivity::class)
class SiteLeaderboardPickerActivity : Hilt_SiteLeaderboardPickerActivity() {

    @Inject
    lateinit var accountRepository: AccountRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard_picker)
        val header = findViewById<ArgosHeader>(R.id.header)
        header.setTitle(getString(R.string.site_picker_title))
        header.setOnLeftIconClickListener { finish() }
        // With no extra the current choice is all sites.
        val current = intent.getIntExtra(ScoreBoardActivityNew.SITE_ID, TournamentLeaderboardActivity.DEFAULT_ID)

        // All sites is requested as null rather than as the default id.
        accountRepository.getLeaderboardSites(current.takeUnless { it == TournamentLeaderboardActivity.DEFAULT_ID }).observe(this) { result ->
            if (result == null) {
                ErrorHandler.showError(null, this)
                return@observe
            }
            // ids and labels come from the same list in the same order, so one position indexes
            // both. Row 0 is all sites.
            val ids = listOf(TournamentLeaderboardActivity.DEFAULT_ID) + result.sites.orEmpty().map { it.id.toInt() }
            val labels = listOf(getString(R.string.leaderboard_all_sites)) + result.sites.orEmpty().map { it.name }
            // A current id not in the list gives -1, so no row is bold.
            findViewById<RecyclerView>(R.id.rv_picker).adapter = PickerAdapter(labels, ids.indexOf(current)) { position ->
                setResult(RESULT_OK, Intent().putExtra(ScoreBoardActivityNew.SITE_ID, ids[position]))
                finish()
            }
        }
    }
}
