/*
 * Gathers four promo feeds into one Feeds value. Each listener is the callback of its own request
 * and replaces only its own list through update, so answers may arrive in any order and never
 * erase the other lists.
 */
package W9

import a8.ApiCallback
import a8.ApiClient
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import javax.inject.Singleton
import resource.Resource
import x8.EventsResponse
import x8.FeedItem
import x8.FeedResponse

/** The promo feeds (the member's offers, promotions, partners' promotions, events), as they arrive. */
@Singleton
class FeedRepository @Inject constructor(@JvmField val apiClient: ApiClient) {
    @JvmField
    val feeds = MutableLiveData<Feeds>()

    internal fun update(change: (Feeds) -> Feeds) {
        // An empty Feeds is the starting point before the first post. Setting value needs the main
        // thread, which is where ApiCall's subscribe delivers results.
        feeds.value = change(feeds.value ?: Feeds())
    }
}

data class Feeds(
    val offers: List<FeedItem> = emptyList(),
    val promotions: List<FeedItem> = emptyList(),
    val partners: List<FeedItem> = emptyList(),
    val events: List<FeedItem> = emptyList()
) {
    /**
     * Lists come out in a fixed order: offers, promotions, partners, then events, with duplicates
     * kept.
     */
    fun all(): List<FeedItem> = offers + promotions + partners + events
}

class OffersFeedListener(private val repository: FeedRepository) : ApiCallback<FeedResponse> {
    /**
     * A failed answer has no data, so the offers become empty rather than keeping the last ones.
     */
    override fun onResult(result: Resource<FeedResponse>) = repository.update { it.copy(offers = result.data?.items.orEmpty()) }
}

class PromotionsFeedListener(private val repository: FeedRepository) : ApiCallback<FeedResponse> {
    override fun onResult(result: Resource<FeedResponse>) = repository.update { it.copy(promotions = result.data?.items.orEmpty()) }
}

class PartnersFeedListener(private val repository: FeedRepository) : ApiCallback<FeedResponse> {
    override fun onResult(result: Resource<FeedResponse>) = repository.update { it.copy(partners = result.data?.items.orEmpty()) }
}

class EventsFeedListener(private val repository: FeedRepository) : ApiCallback<EventsResponse> {
    override fun onResult(result: Resource<EventsResponse>) = repository.update { it.copy(events = result.data?.events.orEmpty()) }
}
