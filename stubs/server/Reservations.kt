/*
 * Part of the stand-in for the app's server (see StubServer.kt): reservations and bundles. The members' reservations
 * (seed "visitReservations") with their groups of players (seed "reservationGroups"), the bundle offered with a booking
 * at a site (seed "bundleOffers") and the members' bundles with the credits left (seed "bundles").
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.UUID

class Reservations(private val server: StubServer, seed: JsonObject) {
    private val offers: List<JsonObject> = seed.getAsJsonArray("bundleOffers").map { it.asJsonObject }
    private val bundles: List<JsonObject> = seed.getAsJsonArray("bundles").map { it.asJsonObject }
    private val reservations = server.visitReservations
    private val groups: List<JsonObject> = seed.getAsJsonArray("reservationGroups").map { it.asJsonObject }

    val endpoints: Map<String, (JsonObject) -> JsonElement> = mapOf(
        "getBundlePurchaseOffer" to { p -> offer(p.text("siteId").toInt(), p["memberId"]?.takeIf { !it.isJsonNull }?.asString) },
        "getReservation" to { p -> reservation(find(p.text("reservationId"), p.text("memberId"))) },
        "cancelReservation" to { p -> cancel(find(p.text("reservationId"), p.text("memberId")), p.text("memberId")) },
        "getReservationGroup" to { p -> group(groupOf(p.text("groupId"), p.text("memberId"))) },
        "removeGroupMember" to { p -> removeMember(groupOf(p.text("groupId"), p.text("memberId")), p.text("groupMemberId"), p.text("memberId")) },
        "redeemBundle" to { p -> redeem(p.text("bundleId"), p.text("memberId")) },
        "bookReservation" to { p ->
            book(p["memberId"]?.takeIf { !it.isJsonNull }?.asString ?: server.memberByCode(p.text("codeId"), p.getAsJsonObject("guest")),
                server.site(p.text("siteId").toInt()), LocalDateTime.parse(p.text("start")), p.text("minutes").toInt(),
                p.text("players").toInt(), p["bundleId"]?.takeIf { !it.isJsonNull }?.asString)
        },
    )

    private fun JsonObject.text(name: String): String =
        this[name]?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() } ?: throw StubServer.Failure(400, "$name is missing")

    private fun JsonObject.players(): JsonArray = getAsJsonArray("groupMembers")

    /** A reservation of the member, or of a group they are in. */
    private fun find(reservationId: String, memberId: String): JsonObject = reservations.firstOrNull { r ->
        r["reservationId"].asString == reservationId && (r["memberId"].asString == memberId || groups.any { g ->
            g["reservationId"].asString == reservationId && g.players().any { it.asJsonObject["venusMemberId"].asString == memberId }
        })
    } ?: throw StubServer.Failure(404, "Reservation $reservationId not found")

    private fun groupOf(groupId: String, memberId: String): JsonObject {
        val group = groups.firstOrNull { it["groupId"].asString == groupId } ?: throw StubServer.Failure(404, "Group $groupId not found")
        find(group["reservationId"].asString, memberId)
        return group
    }

    /** Its start at its site (inDays from today there), as local time and epoch millis. */
    private fun start(r: JsonObject) = LocalDate.now(ZoneId.of(server.site(r["siteId"].asInt)["timeZoneId"].asString))
        .plusDays(r["inDays"].asLong).atTime(LocalTime.parse(r["time"].asString))

    private fun reservation(r: JsonObject): JsonObject = JsonObject().apply {
        val start = start(r)
        addProperty("reservationId", r["reservationId"].asString)
        addProperty("venueId", r["siteId"].asInt)
        addProperty("start", start.toString())
        addProperty("durationMinutes", r["minutes"]?.asInt ?: 60)
        addProperty("maxGuests", r["players"].asInt)
        addProperty("dateTimeInterval", start.atZone(ZoneId.of(server.site(r["siteId"].asInt)["timeZoneId"].asString)).toInstant().toEpochMilli())
        groups.firstOrNull { it["reservationId"] == r["reservationId"] }?.let { add("groupId", it["groupId"]) }
    }

    private fun group(g: JsonObject): JsonObject = JsonObject().apply {
        val r = reservations.first { it["reservationId"] == g["reservationId"] }
        add("groupId", g["groupId"])
        add("reservationHolder", g.players().first { it.asJsonObject["venusMemberId"] == r["memberId"] })
        addProperty("start", start(r).toString())
        add("groupMembers", g.players())
        add("inBay", g["inBay"])
    }

    /** Only its holder cancels a reservation; it is gone from then on. */
    private fun cancel(r: JsonObject, memberId: String): JsonObject {
        if (r["memberId"].asString != memberId) throw StubServer.Failure(403, "Only the reservation's holder can cancel it")
        reservations.remove(r)
        return reservation(r)
    }

    /** The holder removes a player other than themselves; a player removes only themselves. */
    private fun removeMember(g: JsonObject, playerId: String, memberId: String): JsonObject {
        val holder = reservations.first { it["reservationId"] == g["reservationId"] }["memberId"].asString
        if (playerId == holder || (memberId != holder && memberId != playerId)) throw StubServer.Failure(403, "You can't remove this player")
        g.players().removeAll { it.asJsonObject["venusMemberId"].asString == playerId }
        return group(g)
    }

    /** The site's offer, its savings against paying for each visit; none for a member who holds that bundle with credits. */
    private fun offer(siteId: Int, memberId: String?): JsonObject {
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

    /**
     * Books [players] at [site] from [start] for [minutes]: refused unless the bays they take (one per 6 players) are
     * still free; a credit of the bundle [bundleId] pays it. The member's reservation from then on, with the member.
     * Without a member, it is for the member of the phone that the guest's code was texted to (StubServer.memberByCode).
     */
    private fun book(memberId: String, site: JsonObject, start: LocalDateTime, minutes: Int, players: Int, bundleId: String?): JsonObject {
        val bays = (players - 1) / 6 + 1
        if (server.freeBays(site, start, minutes.toLong()) < bays) throw StubServer.Failure(409, "${site["name"].asString} has no bay free then any more")
        val member = server.member(memberId)
        bundleId?.let { redeem(it, memberId) }
        server.bookings += JsonObject().apply {
            addProperty("siteId", site["siteId"].asInt); addProperty("start", start.toString()); addProperty("minutes", minutes); addProperty("bays", bays)
        }
        val r = JsonObject().apply {
            addProperty("reservationId", "R-" + UUID.randomUUID().toString().take(8))
            addProperty("memberId", memberId); addProperty("siteId", site["siteId"].asInt); addProperty("players", players); addProperty("minutes", minutes)
            addProperty("inDays", ChronoUnit.DAYS.between(LocalDate.now(ZoneId.of(site["timeZoneId"].asString)), start.toLocalDate()))
            addProperty("time", start.toLocalTime().toString())
        }
        reservations += r
        return reservation(r).apply { add("member", member) }
    }
}
