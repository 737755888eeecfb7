/*
 * Part of the stand-in for the app's server (see StubServer.kt): reservations and bundles. The bundle offered with a
 * booking at a site (seed "bundleOffers") and the members' bundles with the credits left (seed "bundles").
 */
package stubs

import com.google.gson.JsonElement
import com.google.gson.JsonObject

class Reservations(private val server: StubServer, seed: JsonObject) {
    private val offers: List<JsonObject> = seed.getAsJsonArray("bundleOffers").map { it.asJsonObject }
    private val bundles: List<JsonObject> = seed.getAsJsonArray("bundles").map { it.asJsonObject }

    val endpoints: Map<String, (JsonObject) -> JsonElement> = mapOf(
        "getBundlePurchaseOffer" to { p -> offer(p.text("siteId").toInt(), p.text("memberId")) },
        "redeemBundle" to { p -> redeem(p.text("bundleId"), p.text("memberId")) },
    )

    private fun JsonObject.text(name: String): String =
        this[name]?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() } ?: throw StubServer.Failure(400, "$name is missing")

    /** The site's offer, its savings against paying for each visit; none for a member who holds that bundle with credits. */
    private fun offer(siteId: Int, memberId: String): JsonObject {
        val offer = offers.firstOrNull { it["siteId"].asInt == siteId } ?: throw StubServer.Failure(404, "No bundle offer at ${server.site(siteId)["name"].asString}")
        if (bundles.any { it["memberId"].asString == memberId && it["offerId"] == offer["offerId"] && it["credits"].asInt > 0 }) {
            throw StubServer.Failure(409, "You already have a ${offer["name"].asString} bundle")
        }
        return offer.deepCopy().apply {
            val full = offer["visits"].asBigDecimal * offer["visitPrice"].asBigDecimal
            addProperty("percentageSavingsWholeNumber", (java.math.BigDecimal.ONE - offer["price"].asBigDecimal.divide(full, 2, java.math.RoundingMode.HALF_UP)).movePointRight(2).toInt())
            remove("visitPrice"); remove("siteId")
        }
    }

    /** One credit of the member's bundle used; refused when none is left. */
    private fun redeem(bundleId: String, memberId: String): JsonObject {
        val bundle = bundles.firstOrNull { it["bundleId"].asString == bundleId && it["memberId"].asString == memberId }
            ?: throw StubServer.Failure(404, "Bundle $bundleId not found")
        if (bundle["credits"].asInt == 0) throw StubServer.Failure(409, "No credits left on ${bundle["name"].asString}")
        bundle.addProperty("credits", bundle["credits"].asInt - 1)
        return JsonObject().apply {
            addProperty("bundleId", bundleId)
            add("bundleDetails", JsonObject().apply {
                add("name", bundle["name"]); add("bundleType", bundle["bundleType"]); add("termsAndConditionsUrl", bundle["termsAndConditionsUrl"])
                addProperty("creditsRemaining", bundle["credits"].asInt)
            })
        }
    }
}
