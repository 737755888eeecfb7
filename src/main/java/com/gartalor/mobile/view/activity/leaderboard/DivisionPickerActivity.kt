package com.gartalor.mobile.view.activity.leaderboard

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R
import com.gartalor.mobile.viewModel.LeaderboardViewModel
import dagger.hilt.android.AndroidEntryPoint
import fh.ErrorHandler
import resource.Resource
import ui.DivisionModel

/** Lists the global division and the tournament's divisions; the one tapped is returned under [DIVISION]. */
@AndroidEntryPoint(BaseActivity::class)
class DivisionPickerActivity : Hilt_DivisionPickerActivity() {

    companion object {
        /** The current division (in) and the picked one (out): a [DivisionModel]. */
        const val DIVISION = "division"
    }

    private val leaderboardViewModel: LeaderboardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard_picker)
        val header = findViewById<ArgosHeader>(R.id.header)
        header.setTitle(getString(R.string.division_picker_title))
        header.setOnLeftIconClickListener { finish() }
        // May be null. indexOf then gives -1, and no row is bold.
        val current = intent.getParcelableExtra<DivisionModel>(DIVISION)

        leaderboardViewModel.repository.getDivisions().observe(this) { result ->
            if (result.status == Resource.Status.ERROR) {
                ErrorHandler.showError(result.error, this)
                return@observe
            }
            // The global division is always row 0. On a non-error status data is taken as present,
            // and !! throws otherwise.
            val divisions = listOf(DivisionModel.createGlobalDivision(resources)) + result.data!!.divisions
            findViewById<RecyclerView>(R.id.rv_picker).adapter = PickerAdapter(
                divisions.map { getString(R.string.division_label, it.gender, it.ageCategory) }, divisions.indexOf(current)
            ) { position ->
                setResult(RESULT_OK, Intent().putExtra(DIVISION, divisions[position]))
                finish()
            }
        }
    }
}
