package promorequest

import h8.QueryRequest

/** Asks for the running promo game's details. */
class PromoGameInfoRequest : QueryRequest("getPromoGameInfo", true)
