package x8

/** One item of a promo feed: its id, title and page. */
data class FeedItem(val guid: String = "", val title: String = "", val link: String = "")

/** A promo feed (offers, promotions, partners' promotions). */
data class FeedResponse(val items: List<FeedItem> = emptyList())

/** The events feed. */
data class EventsResponse(val events: List<FeedItem> = emptyList())
