package settingsrequest

import h8.QueryRequest

/** Asks whether promo games are enabled. */
class GamesEnabledRequest : QueryRequest("getPromoGamesEnabled", false)
