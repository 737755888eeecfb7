/*
 * Part of the stand-in for the app's server (see StubServer.kt): the main screen. Today's reservations, the waitlists a
 * member is on, the polls put to a member and their answers, the promo feeds, a remote (in-bay) login's state and the
 * pass entitlements, seeded from seed.json ("polls", "feeds", "remoteLogins", "entitlements", with "visitReservations"
 * and "visitPlans").
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

class MainScreen(private val server: StubServer, seed: JsonObject) {
    private val reservations = server.visitReservations
    private val plans: List<JsonObject> = seed.getAsJsonArray("visitPlans").map { it.asJsonObject }
    /** Per poll (a visit plan): the dates it offers and the votes (member, name, yes/no, the dates picked, when). */
    private val polls: Map<String, JsonObject> = seed.getAsJsonArray("polls").map { it.asJsonObject }.associateBy { it["planIdentifier"].asString }
    private val feeds: JsonObject = seed.getAsJsonObject("feeds")
    private val remoteLogins: List<JsonObject> = seed.getAsJsonArray("remoteLogins").map { it.asJsonObject }
    private val entitlements: List<JsonObject> = seed.getAsJsonArray("entitlements").map { it.asJsonObject }

    val endpoints: Map<String, (JsonObject) -> JsonElement> = mapOf(
        "getReservations" to { p -> reservationsOn(p.text("memberId"), LocalDate.parse(p.text("date"))) },
        "getWaitlistCount" to { p -> waitlistCount(p.text("memberId")) },
        "getAcceptedPolls" to { p -> acceptedPolls(p.text("memberId")) },
        "getPoll" to { p -> poll(p.text("planIdentifier")) },
        "respondToPoll" to { p -> respondToPoll(p.text("planIdentifier"), p.text("memberId"), p.text("name"), p["dates"]?.takeIf { it.isJsonArray }?.asJsonArray) },
        "getMyOffersFeedGuids" to { p -> offersFeed(p.text("memberId")) },
        "getPromotionsFeedGuids" to { _ -> JsonObject().apply { add("items", feeds.getAsJsonArray("promotions")) } },
        "getPartnersPromotionsFeedGuids" to { _ -> JsonObject().apply { add("items", feeds.getAsJsonArray("partners")) } },
        "getEventsFeedGuids" to { _ -> eventsFeed() },
        "getRemoteLoginStatus" to { p -> remoteLoginStatus(p.text("memberId")) },
        "getEntitlements" to { p -> JsonObject().apply { add("entitlements", JsonArray().apply { entitlements.filter { it["memberId"].asString == p.text("memberId") }.forEach(::add) }) } },
    )

    private fun JsonObject.text(name: String): String =
        this[name]?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() } ?: throw StubServer.Failure(400, "$name is missing")

    private fun zone(siteId: Int): ZoneId = ZoneId.of(server.site(siteId)["timeZoneId"].asString)

    /** The member's reservations on [date] (the day in each site's zone). */
    private fun reservationsOn(memberId: String, date: LocalDate): JsonObject = JsonObject().apply {
        add("reservations", JsonArray().apply {
            reservations.filter { r -> r["memberId"].asString == memberId && LocalDate.now(zone(r["siteId"].asInt)).plusDays(r["inDays"].asLong) == date }
                .forEach { r -> add(JsonObject().apply { addProperty("reservationId", r["reservationId"].asString); addProperty("venueId", r["siteId"].asInt) }) }
        })
    }

    /** How many sites' waitlists have a party of the member. */
    private fun waitlistCount(memberId: String): JsonObject = JsonObject().apply {
        addProperty("count", server.siteWaits.values.count { w -> w.getAsJsonArray("parties").any { it.asJsonObject["memberId"]?.takeIf { m -> !m.isJsonNull }?.asString == memberId } })
    }

    /** A date of [poll] (inDays from today, time at the poll's site) as an ISO instant. */
    private fun instant(poll: JsonObject, date: JsonObject): String {
        val zone = zone(poll["siteId"].asInt)
        return LocalDate.now(zone).plusDays(date["inDays"].asLong).atTime(LocalTime.parse(date["time"].asString)).atZone(zone).toInstant().toString()
    }

    private fun plan(planIdentifier: String, memberId: String? = null) =
        plans.firstOrNull { it["planIdentifier"].asString == planIdentifier && (memberId == null || it["memberId"].asString == memberId) }

    private fun poll(planIdentifier: String): JsonObject {
        val poll = polls[planIdentifier] ?: throw StubServer.Failure(404, "Poll $planIdentifier not found")
        return JsonObject().apply {
            addProperty("planIdentifier", planIdentifier)
            addProperty("name", plan(planIdentifier)!!["name"].asString)
            add("dates", JsonArray().apply { poll.getAsJsonArray("dates").forEach { add(JsonObject().apply { addProperty("date", instant(poll, it.asJsonObject)) }) } })
        }
    }

    /** The active polls the member is invited to, that another member said yes to, and that the member has not answered. */
    private fun acceptedPolls(memberId: String): JsonObject = JsonObject().apply {
        add("polls", JsonArray().apply {
            plans.filter { it["memberId"].asString == memberId && it["isActive"].asBoolean }.forEach { plan ->
                val poll = polls[plan["planIdentifier"].asString] ?: return@forEach
                val votes = poll.getAsJsonArray("votes").map { it.asJsonObject }
                if (votes.any { it["memberId"].asString == memberId } || votes.none { it["memberId"].asString != memberId && it["vote"].asBoolean }) return@forEach
                val dates = poll.getAsJsonArray("dates")
                add(JsonObject().apply {
                    addProperty("planIdentifier", plan["planIdentifier"].asString)
                    addProperty("name", plan["name"].asString)
                    add("participants", JsonArray().apply {
                        votes.forEach { v ->
                            add(JsonObject().apply {
                                addProperty("name", v["name"].asString)
                                addProperty("possiblyYourVote", v["vote"].asBoolean)
                                add("selectedDates", JsonArray().apply { v.getAsJsonArray("dates").forEach { i -> add(JsonObject().apply { addProperty("date", instant(poll, dates[i.asInt].asJsonObject)) }) } })
                                addProperty("lastModified", java.time.Instant.now().minusSeconds(v["minutesAgo"].asLong * 60).toString())
                            })
                        }
                    })
                })
            }
        })
    }

    /** Keeps the member's yes to [dates] (epoch millis, each one of the poll's dates); a member answers once. */
    private fun respondToPoll(planIdentifier: String, memberId: String, name: String, dates: JsonArray?): JsonObject {
        val poll = polls[planIdentifier] ?: throw StubServer.Failure(404, "Poll $planIdentifier not found")
        plan(planIdentifier, memberId)?.takeIf { it["isActive"].asBoolean } ?: throw StubServer.Failure(403, "You are not invited to this poll")
        val votes = poll.getAsJsonArray("votes")
        if (votes.any { it.asJsonObject["memberId"].asString == memberId }) throw StubServer.Failure(409, "You already answered this poll")
        val offered = poll.getAsJsonArray("dates").map { java.time.Instant.parse(instant(poll, it.asJsonObject)).toEpochMilli() }
        val picked = dates?.map { offered.indexOf(it.asLong) }.orEmpty()
        if (picked.isEmpty() || picked.any { it < 0 }) throw StubServer.Failure(400, "Pick one or more of the poll's dates")
        votes.add(JsonObject().apply {
            addProperty("memberId", memberId); addProperty("name", name); addProperty("vote", true)
            add("dates", JsonArray().apply { picked.forEach(::add) }); addProperty("minutesAgo", 0)
        })
        return JsonObject().apply { addProperty("planIdentifier", planIdentifier); addProperty("yes", votes.count { it.asJsonObject["vote"].asBoolean }) }
    }

    /** The offers of the member's membership category ("None" without one). */
    private fun offersFeed(memberId: String): JsonObject {
        val category = server.member(memberId)["membershipCategoryName"]?.takeIf { !it.isJsonNull }?.asString ?: "None"
        return JsonObject().apply {
            add("items", JsonArray().apply { feeds.getAsJsonArray("offers").map { it.asJsonObject }.filter { o -> o.getAsJsonArray("categories").any { it.asString == category } }.forEach(::add) })
        }
    }

    /** The events from today on, soonest first. */
    private fun eventsFeed(): JsonObject = JsonObject().apply {
        add("events", JsonArray().apply { feeds.getAsJsonArray("events").map { it.asJsonObject }.filter { it["inDays"].asInt >= 0 }.sortedBy { it["inDays"].asInt }.forEach(::add) })
    }

    /** Whether a remote login of the member is under way, and whether its bay is online to take it. */
    private fun remoteLoginStatus(memberId: String): JsonObject {
        val login = remoteLogins.firstOrNull { it["memberId"].asString == memberId }
        return JsonObject().apply {
            addProperty("active", login != null)
            addProperty("available", login?.get("bayOnline")?.asBoolean ?: true)
        }
    }
}
