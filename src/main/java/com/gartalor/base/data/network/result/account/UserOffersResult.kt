/*
 * Carries a member's offers from the server, each with an id, a title and a description.
 */
package com.gartalor.base.data.network.result.account

/** A member's offers (getUserOffers). */
data class UserOffersResult(val memberId: String = "", val offers: List<UserOffer> = emptyList())

data class UserOffer(val id: String = "", val title: String = "", val description: String = "")
