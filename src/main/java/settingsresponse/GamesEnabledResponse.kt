package settingsresponse

/** Whether promo games are enabled. */
data class GamesEnabledResponse(val enabled: Boolean = false)
