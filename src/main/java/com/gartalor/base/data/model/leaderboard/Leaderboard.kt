package com.gartalor.base.data.model.leaderboard

import ui.DivisionModel
import java.io.Serializable

/** A tournament board: its members, best score first, and the signed-in member's own entry if on it. */
data class Leaderboard(val members: List<LeaderboardMember> = emptyList(), val user: LeaderboardMember? = null)

/** One member's entry on a board. */
data class LeaderboardMember(
    val memberId: String = "",
    val name: String = "",
    val score: Int = 0,
    val rank: Int = 0,
    val siteName: String = ""
) : Serializable

/** The sites that run the tournament. */
data class LeaderboardSites(val sites: List<LeaderboardSite>? = null)

/**
 * Its id is a string, unlike a SiteInfo's numeric siteId; missing fields default to empty.
 */
data class LeaderboardSite(val id: String = "", val name: String = "")

/** The tournament's divisions. */
data class LeaderboardDivisions(val divisions: List<DivisionModel> = emptyList())
