/*
 * Part of the stand-in for the app's server (see StubServer.kt): checkout. Purchases priced with the site's tax rates,
 * the reload card's rules and promotions, gift cards added to a checkout session, and purchases paid by card, Google
 * Pay or gift cards (recorded as the member's transactions, reloads credited to the member's balances); seeded from
 * seed.json "checkout".
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate

class Checkout(private val server: StubServer, seed: JsonObject) {
    private val taxRates = seed.getAsJsonObject("taxRates")
    private val reloadCard = seed.getAsJsonObject("reloadCard")
    private val giftCards = seed.getAsJsonArray("giftCards").map { it.asJsonObject }
    private val balances = seed.getAsJsonObject("balances")
    /** Per checkout session, the gift cards added to it. */
    private val sessions = HashMap<String, MutableList<JsonObject>>()

    val endpoints: Map<String, (JsonObject) -> JsonElement> = mapOf(
        "getPurchaseDetails" to { p ->
            val info = server.payments.endpoints.getValue("getPurchaseInfo")(p).asJsonObject
            JsonObject().apply {
                add("purchaseIdentifier", info["purchaseIdentifier"])
                add("taxLocalized", money(p, tax(p["siteId"].asInt, price(p))))
            }
        },
        "getReloadCardSettings" to { p -> reloadSettings(p["siteId"].asInt) },
        "addGiftCard" to { p -> addGiftCard(p.getAsJsonObject("request")) },
        "submitPurchase" to ::purchase,
    )

    private fun price(p: JsonObject): BigDecimal = p.getAsJsonObject("purchasable")["price"].asBigDecimal

    /** The site's tax rates; a reload of the card has the reload card's own (stored value is not taxed). */
    private fun rates(siteId: Int, reload: Boolean = false): JsonArray =
        if (reload) reloadCard.getAsJsonArray("taxRates") else server.site(siteId).let { taxRates.getAsJsonArray("$siteId") ?: JsonArray() }

    /** Each rate's share, rounded down to 3 decimals then up to whole cents, as the app shows it. */
    private fun tax(siteId: Int, price: BigDecimal, reload: Boolean = false): BigDecimal = rates(siteId, reload).map {
        price.multiply(it.asBigDecimal).setScale(3, RoundingMode.FLOOR).setScale(2, RoundingMode.CEILING)
    }.fold(BigDecimal.ZERO, BigDecimal::add)

    private fun money(p: JsonObject, amount: BigDecimal) = JsonObject().apply {
        addProperty("currencyCode", server.site(p["siteId"].asInt)["currencyCode"].asString)
        addProperty("amount", amount)
    }

    private fun promotions(mastercard: Boolean) = reloadCard.getAsJsonArray("promotions").map { it.asJsonObject }
        .filter { it["mastercard"].asBoolean == mastercard && LocalDate.now().toString() in it["from"].asString..it["to"].asString }

    private fun reloadSettings(siteId: Int) = JsonObject().apply {
        add("settings", JsonObject().apply {
            add("minimumAmount", reloadCard["minimumAmount"])
            add("maximumAmount", reloadCard["maximumAmount"])
        })
        add("taxRates", rates(siteId, true))
        promotions(true).firstOrNull()?.let { add("activeMastercardPromotion", it) }
        promotions(false).firstOrNull()?.let { add("activeRegularPromotion", it) }
    }

    private fun addGiftCard(request: JsonObject): JsonObject {
        val number = request["cardNumber"]?.asString.orEmpty()
        val card = giftCards.firstOrNull { it["cardNumber"].asString == number && it["pin"].asString == request["pin"]?.asString }
            ?: throw StubServer.Failure(404, "The gift card number or PIN is not right")
        if (card["balance"].asBigDecimal.signum() == 0) throw StubServer.Failure(400, "The gift card has no balance left")
        val cards = sessions.getOrPut(request["sessionId"]?.asString ?: throw StubServer.Failure(400, "sessionId is missing")) { ArrayList() }
        if (card !in cards) cards += card
        return JsonObject().apply {
            add("addedGiftCardBalance", card["balance"])
            addProperty("totalGiftCardsBalance", cards.fold(BigDecimal.ZERO) { sum, it -> sum + it["balance"].asBigDecimal })
        }
    }

    private fun purchase(p: JsonObject): JsonObject {
        val request = p.getAsJsonObject("request")
        val siteId = p["siteId"].asInt
        val purchasable = p.getAsJsonObject("purchasable")
        val price = price(p)
        val reload = purchasable["purchaseType"].asString == "ADD_CREDIT"
        val total = price + tax(siteId, price, reload)
        var left = total
        val used = (if (request["useGiftCards"].asBoolean) sessions[p["sessionId"]?.asString].orEmpty() else emptyList()).map {
            val applied = it["balance"].asBigDecimal.min(left)
            left -= applied
            it to applied
        }.filter { it.second.signum() > 0 }
        if (request["amount"]?.asBigDecimal?.compareTo(left) != 0) throw StubServer.Failure(409, "The amount to pay has changed: $left is due")
        val memberId = p["memberId"]?.takeIf { !it.isJsonNull }?.asString
        when (request["paymentType"].asString) {
            "FREE" -> if (left.signum() != 0) throw StubServer.Failure(402, "There is an amount to pay")
            "CREDIT_CARD" -> server.payments.paymentProfiles[memberId]?.takeIf { it["last4"] == request.getAsJsonObject("cardDetails")?.get("last4") }
                ?: throw StubServer.Failure(402, "The card is not on file")
            "GOOGLE_PAY" -> request.getAsJsonObject("googlePayToken")?.get("token") ?: throw StubServer.Failure(402, "The Google Pay token is missing")
        }
        used.forEach { (card, applied) -> card.addProperty("balance", card["balance"].asBigDecimal - applied) }
        val balance = memberId?.let { id -> balances.getAsJsonObject(id) ?: JsonObject().also { balances.add(id, it) } }
        if (reload && balance != null) {
            // The credit holds the reload and its bonus; "bonus" tells how much of the credit is bonus.
            val bonus = request.getAsJsonObject("reloadCardBonusValueRedemption")?.let { r ->
                reloadCard.getAsJsonArray("promotions").map { it.asJsonObject }.firstOrNull { it["id"] == r["id"] }
                    ?.takeIf { price >= it["minValueThreshhold"].asBigDecimal }?.get("bonusValue")?.asBigDecimal
            } ?: BigDecimal.ZERO
            balance.addProperty("credit", (balance["credit"]?.asBigDecimal ?: BigDecimal.ZERO) + price + bonus)
            balance.addProperty("bonus", (balance["bonus"]?.asBigDecimal ?: BigDecimal.ZERO) + bonus)
        }
        val today = LocalDate.now()
        val transaction = JsonObject().apply {
            addProperty("memberId", memberId)
            addProperty("identifier", "T-%s-%04d".format(today.toString().replace("-", ""), server.payments.transactions.size + 1))
            add("name", purchasable["name"])
            add("purchaseType", purchasable["purchaseType"])
            add("priceLocalized", money(p, total))
            add("date", JsonObject().apply { addProperty("year", today.year); addProperty("month", today.monthValue); addProperty("day", today.dayOfMonth) })
        }
        server.payments.transactions += transaction
        return JsonObject().apply {
            add("transaction", transaction)
            balance?.let {
                val sum = listOf("cash", "credit").fold(BigDecimal.ZERO) { s, k -> s + (it[k]?.asBigDecimal ?: BigDecimal.ZERO) }
                add("balances", it.deepCopy().apply { addProperty("totalBalance", sum) })
            }
            add("giftCardsUsed", JsonArray().apply {
                used.forEach { (card, applied) -> add(JsonObject().apply { addProperty("last4", card["cardNumber"].asString.takeLast(4)); addProperty("amountApplied", applied) }) }
            })
        }
    }
}
