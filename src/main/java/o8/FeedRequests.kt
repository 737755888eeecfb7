package o8

import h8.QueryRequest

class OffersFeedRequest(endpoint: String, authenticated: Boolean) : QueryRequest(endpoint, authenticated)

class PromotionsFeedRequest(endpoint: String, authenticated: Boolean) : QueryRequest(endpoint, authenticated)

class PartnersFeedRequest(endpoint: String, authenticated: Boolean) : QueryRequest(endpoint, authenticated)

class EventsFeedRequest(endpoint: String, authenticated: Boolean) : QueryRequest(endpoint, authenticated)
