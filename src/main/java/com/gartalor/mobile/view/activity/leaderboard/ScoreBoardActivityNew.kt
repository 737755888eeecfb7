package com.gartalor.mobile.view.activity.leaderboard

/** Holds the extra key of a leaderboard site id, which the site picker takes and returns. */
object ScoreBoardActivityNew {
    /**
     * Carried as an Int extra both in and out.
     */
    const val SITE_ID = "site_id"
}
