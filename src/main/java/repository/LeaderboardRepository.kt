package repository

import a8.ApiClient
import account.AccountRepository
import androidx.lifecycle.LiveData
import com.gartalor.base.data.model.leaderboard.Leaderboard
import com.gartalor.base.data.model.leaderboard.LeaderboardDivisions
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** Loads the nine-shot tournament from the server: its boards and its divisions. */
class LeaderboardRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val accountRepository: AccountRepository
) {
    /** The board of a division and a site (null: all), with the signed-in member's own entry. */
    fun getNineShotLeaderboard(divisionId: Int?, siteId: String?): LiveData<Resource<Leaderboard>> =
        apiClient.execute(QueryRequest("getNineShotLeaderboard", true).apply {
            // A null division or site is sent unchanged, which asks for all divisions or all
            // sites.
            addParam("divisionId", divisionId)
            addParam("siteId", siteId)
            // The stored membership id lets the server add the member's own entry. It is null when
            // none is stored.
            addParam("memberId", accountRepository.preferences.getString("MEMBERSHIP_ID", null))
        }, Leaderboard::class.java, true).toResource()

    /**
     * Divisions are sent without authentication.
     */
    fun getDivisions(): LiveData<Resource<LeaderboardDivisions>> =
        apiClient.execute(QueryRequest("getLeaderboardDivisions", false), LeaderboardDivisions::class.java, false)
            .toResource()
}
