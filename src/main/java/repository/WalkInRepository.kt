package repository

import a8.ApiClient
import h8.QueryRequest
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import resource.Resource
import search.SuggestedTimesArgs
import suggestedtimes.SuggestedTimesList

/** Bay times from the server. */
class WalkInRepository @Inject constructor(private val apiClient: ApiClient, private val dispatcher: CoroutineDispatcher) {
    /** The times the site has free for the party on the day of [args]. */
    fun getSuggestedTimes(args: SuggestedTimesArgs): Flow<Resource<SuggestedTimesList>> = flow {
        val request = QueryRequest("getAvailability", false).apply {
            addParam("siteId", args.siteId)
            addParam("date", args.date.toString())
            addParam("players", args.players)
        }
        emit(apiClient.execute(request, SuggestedTimesList::class.java, false).execute())
    }.flowOn(dispatcher)
}
