/*
 * Part of the stand-in for the app's server (see StubServer.kt): payments. Purchase info (merchant and a signed
 * purchase identifier), card encryption (AES-GCM under this server's own key, after the checks a card processor
 * makes), and the members' payment profiles (one saved card each), seeded from seed.json "payments".
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.time.YearMonth
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class Payments(private val server: StubServer, seed: JsonObject) {
    private val gson = Gson()
    private val random = SecureRandom()
    private val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    private val signingKey = ByteArray(32).also(random::nextBytes)
    /** Purchase identifiers handed out, with their purchase type. */
    private val purchases: MutableMap<String, Int> = LinkedHashMap()
    /** Each member's saved card: cardTypeId, last4, expMonth, expYear (and the encrypted data when added here). */
    val paymentProfiles: MutableMap<String, JsonObject> = seed.getAsJsonArray("paymentProfiles").map { it.asJsonObject }
        .associateByTo(LinkedHashMap()) { it["memberId"].asString }

    val endpoints: Map<String, (JsonObject) -> JsonElement> = mapOf(
        "getPurchaseInfo" to { p -> purchaseInfo(p["purchaseType"].asInt, p.opt("referenceId")?.asInt) },
        "encryptPayment" to { p -> encrypt(p.getAsJsonObject("billingInfo") ?: throw StubServer.Failure(400, "billingInfo is missing")) },
        "updatePaymentProfile" to { p -> updateProfile(memberId(p), p.opt("data")?.asString, p.getAsJsonObject("address")) },
        "deleteCard" to { p -> deleteCard(memberId(p)) },
        "getPaymentProfiles" to { p -> profiles(p.opt("memberId")?.asString) },
        "getPaymentHistory" to { p -> history(memberId(p)) },
    )

    /** Every payment made: memberId, identifier, name, purchaseType, priceLocalized, date ({year, month, day}). */
    val transactions: MutableList<JsonObject> = seed.getAsJsonArray("transactions").map { it.asJsonObject }.toMutableList()

    private fun JsonObject.opt(name: String): JsonElement? = this[name]?.takeIf { !it.isJsonNull }

    private fun memberId(p: JsonObject): String =
        p.opt("memberId")?.asString?.also { server.member(it) } ?: throw StubServer.Failure(401, "Sign in to keep a card")

    private fun sign(text: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(signingKey, "HmacSHA256"))
        doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun purchaseInfo(type: Int, referenceId: Int?): JsonObject {
        referenceId?.let { server.site(it) }
        val merchantId = referenceId?.let { "gartalor-site-$it" } ?: "gartalor-online"
        val identifier = UUID.randomUUID().toString()
        purchases[identifier] = type
        return JsonObject().apply {
            addProperty("merchantId", merchantId)
            addProperty("purchaseIdentifier", identifier)
            addProperty("purchaseSignature", sign("$merchantId|$identifier|$type"))
        }
    }

    /** The brand of a card number, by the prefixes the card networks use. */
    fun cardType(number: String): String = when {
        number.startsWith("4") -> "VISA"
        Regex("^(5[1-5]|2[2-7])").containsMatchIn(number) -> "MASTER_CARD"
        Regex("^6(011|5)").containsMatchIn(number) -> "DISCOVER"
        Regex("^3[47]").containsMatchIn(number) -> "AMERICAN_EXPRESS"
        else -> "DEFAULT"
    }

    private fun luhn(number: String): Boolean = number.reversed().mapIndexed { i, c ->
        val d = c - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0

    /** Checks the card as a processor would, then encrypts it: the data only this server can read back. */
    private fun encrypt(info: JsonObject): JsonObject {
        fun field(name: String) = info.opt(name)?.asString.orEmpty()
        val number = field("cardNumber")
        if (number.length !in 13..19 || !number.all { it.isDigit() } || !luhn(number)) throw StubServer.Failure(400, "The card number is not valid")
        val month = field("expirationMonth").toIntOrNull()
        val year = field("expirationYear").toIntOrNull()
        if (month == null || month !in 1..12 || year == null) throw StubServer.Failure(400, "The expiry date is not valid")
        if (YearMonth.of(2000 + year, month).isBefore(YearMonth.now())) throw StubServer.Failure(400, "The card has expired")
        val brand = cardType(number)
        if (field("securityCode").length != (if (brand == "AMERICAN_EXPRESS") 4 else 3)) throw StubServer.Failure(400, "The security code is not valid")
        info.opt("merchantId")?.let { merchant ->
            val identifier = field("purchaseIdentifier")
            val type = purchases[identifier]
            if (type == null || sign("${merchant.asString}|$identifier|$type") != field("purchaseSignature"))
                throw StubServer.Failure(403, "The purchase could not be verified")
        }
        val card = JsonObject().apply {
            addProperty("cardNumber", number)
            addProperty("cardTypeId", brand)
            addProperty("last4", number.takeLast(4))
            addProperty("expMonth", "%02d".format(month))
            addProperty("expYear", "%02d".format(year))
            addProperty("name", "${field("firstName")} ${field("lastName")}")
            addProperty("postalCode", field("postalCode"))
        }
        val iv = ByteArray(12).also(random::nextBytes)
        val sealed = Cipher.getInstance("AES/GCM/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
            doFinal(gson.toJson(card).toByteArray())
        }
        return JsonObject().apply { addProperty("data", Base64.getEncoder().encodeToString(iv + sealed)) }
    }

    /** The card in encrypted [data] (refused if this server did not encrypt it). */
    fun decrypt(data: String?): JsonObject = try {
        val bytes = Base64.getDecoder().decode(data!!)
        val plain = Cipher.getInstance("AES/GCM/NoPadding").run {
            init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes.copyOfRange(0, 12)))
            doFinal(bytes.copyOfRange(12, bytes.size))
        }
        JsonParser.parseString(String(plain)).asJsonObject
    } catch (e: Exception) {
        throw StubServer.Failure(400, "The card data is not valid")
    }

    private fun updateProfile(memberId: String, data: String?, address: JsonObject?): JsonObject {
        val card = decrypt(data)
        paymentProfiles[memberId] = JsonObject().apply {
            addProperty("memberId", memberId)
            add("cardTypeId", card["cardTypeId"])
            add("last4", card["last4"])
            add("expMonth", card["expMonth"])
            add("expYear", card["expYear"])
            addProperty("data", data)
            add("address", address)
        }
        return profiles(memberId)
    }

    /** The member's payments, newest first. */
    private fun history(memberId: String): JsonObject = JsonObject().apply {
        add("transactions", JsonArray().apply {
            transactions.filter { it["memberId"].asString == memberId }
                .sortedByDescending { it["date"].asJsonObject.let { d -> d["year"].asInt * 10000 + d["month"].asInt * 100 + d["day"].asInt } }
                .forEach(::add)
        })
    }

    private fun deleteCard(memberId: String): JsonObject {
        paymentProfiles.remove(memberId) ?: throw StubServer.Failure(404, "No saved card to delete")
        return profiles(memberId)
    }

    private fun profiles(memberId: String?): JsonObject = JsonObject().apply {
        add("profiles", JsonArray().apply {
            memberId?.let { paymentProfiles[it] }?.let { card ->
                add(JsonObject().apply {
                    add("cardTypeId", card["cardTypeId"])
                    add("last4", card["last4"])
                })
            }
        })
    }
}
