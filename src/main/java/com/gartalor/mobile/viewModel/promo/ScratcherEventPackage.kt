package com.gartalor.mobile.viewModel.promo

import promogame.PromoGameInfo
import promogame.PromoGameInfoResult

/** What the scratcher screen shows: the game's [details] and the member's state in it ([info]). */
data class ScratcherEventPackage(val details: PromoGameInfoResult, val info: PromoGameInfo)
