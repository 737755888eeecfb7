package com.gartalor.mobile.viewModel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import repository.LeaderboardRepository

/** The tournament leaderboard screen's state: its repository and the chosen site's label. */
@HiltViewModel
class LeaderboardViewModel @Inject constructor(val repository: LeaderboardRepository) : ViewModel() {
    /**
     * Kept in the view model so the label survives rotation. It is null until a site is chosen.
     */
    var siteName: String? = null
}
