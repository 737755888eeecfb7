/*
 * Stand-in for the app's server (which can't be had here): a small HTTP server on this machine that answers the
 * app's endpoints (POST /api/<endpoint>, JSON parameters in, JSON out; errors as {"message": ...} with status 4xx).
 * Its state is in memory, seeded from stubs/server/seed.json; every answer is computed from the request and that state.
 * The start command and the tests start it (StubServer.start()); the app reaches it through the api_base_url setting.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.function.BiFunction

class StubServer private constructor(seed: JsonObject) {
    /** An answer with an error status. */
    class Failure(val status: Int, message: String) : Exception(message)

    private val gson = Gson()
    /** The promo (scratcher) games by id; the member the app is signed in as; each member's plays of each game. */
    val promoGames: Map<Int, JsonObject> = seed.getAsJsonArray("promoGames").map { it.asJsonObject }.associateBy { it["gameId"].asInt }
    var promoGamesEnabled: Boolean = seed["promoGamesEnabled"].asBoolean
    private val promoMemberId: String = seed["promoMemberId"].asString
    private val promoPlays: MutableMap<String, JsonObject> = seed.getAsJsonArray("promoPlays").map { it.asJsonObject }
        .associateByTo(LinkedHashMap()) { "${it["memberId"].asString}/${it["gameId"].asInt}" }
        .onEach { (_, play) -> play.addProperty("readyBy", System.currentTimeMillis() + play["readyInMinutes"].asLong * 60_000) }
    val sites: MutableMap<Int, JsonObject> =
        seed.getAsJsonArray("sites").map { it.asJsonObject }.associateByTo(LinkedHashMap()) { it["siteId"].asInt }
    val appSettings: JsonObject = seed.getAsJsonObject("appSettings")
    private val venueSections: JsonObject = seed.getAsJsonObject("venueSections")
    /** The in-bay photo frames: id, name, colour, file type and the sites that have them. */
    private val frames: List<JsonObject> = seed.getAsJsonArray("frames").map { it.asJsonObject }
    /** Per coming-soon site, how many requests to be told when it opens. */
    val openingNotices: MutableMap<Int, Int> = LinkedHashMap()
    /** The nine-shot tournament: its divisions, the sites that run it and the members' scores. */
    private val leaderboardDivisions: JsonArray = seed.getAsJsonArray("leaderboardDivisions")
    private val leaderboardSites: List<Int> = seed.getAsJsonArray("leaderboardSites").map { it.asInt }
    private val leaderboardEntries: List<JsonObject> = seed.getAsJsonArray("leaderboardEntries").map { it.asJsonObject }
    /** The memberships, each with its mobile number (digits). */
    val members: MutableList<JsonObject> = seed.getAsJsonArray("members").mapTo(ArrayList()) { it.asJsonObject }
    /** Per mobile number (its digits), the codes texted to it by code id, oldest first. */
    val verificationCodes: MutableMap<String, LinkedHashMap<String, String>> = LinkedHashMap()
    var lastTexted: String? = null
    private val random = SecureRandom()
    /** Per site with a waitlist: the parties on it, first in line first, and the minutes each party ahead adds. */
    val siteWaits: Map<Int, JsonObject> = seed.getAsJsonArray("siteWaits").map { it.asJsonObject }.associateBy { it["siteId"].asInt }
    /** The members' reservations (inDays: the day from today in the site's zone) and their visit plans. */
    val visitReservations: MutableList<JsonObject> = seed.getAsJsonArray("visitReservations").mapTo(ArrayList()) { it.asJsonObject }
    private val visitPlans: List<JsonObject> = seed.getAsJsonArray("visitPlans").map { it.asJsonObject }
    /** Each member's offers, computed when first asked for and kept. */
    val userOffers: MutableMap<String, JsonArray> = LinkedHashMap()
    /** Booking: bays per site; what is booked (site, start, minutes, bays); the reservation strings, packages, promo codes. */
    private val siteBays: Map<Int, Int> = seed.getAsJsonArray("siteBays").associate { it.asJsonObject["siteId"].asInt to it.asJsonObject["bays"].asInt }
    val bookings: MutableList<JsonObject> = seed.getAsJsonArray("bookings").map { it.asJsonObject }.mapTo(ArrayList()) { b ->
        val site = site(b["siteId"].asInt)
        val day = java.time.LocalDate.now(java.time.ZoneId.of(site["timeZoneId"].asString)).plusDays(b["daysFromToday"].asLong)
        JsonObject().apply {
            addProperty("siteId", b["siteId"].asInt); addProperty("start", day.atTime(java.time.LocalTime.parse(b["time"].asString)).toString())
            addProperty("minutes", b["minutes"].asInt); addProperty("bays", b["bays"].asInt)
        }
    }
    private val reservationStrings: JsonArray = seed.getAsJsonArray("reservationStrings")
    private val packages: List<JsonObject> = seed.getAsJsonArray("packages").map { it.asJsonObject }
    private val promoCodes: List<JsonObject> = seed.getAsJsonArray("promoCodes").map { it.asJsonObject }
    /** Per site and date, the parties that asked for the waitlist (type: bays, players). */
    val waitlists: MutableMap<String, MutableList<JsonObject>> = LinkedHashMap()

    /** Cards, purchases, gift cards and transactions (Payments.kt). */
    val payments = Payments(this, seed.getAsJsonObject("payments"))
    private val checkout = Checkout(this, seed.getAsJsonObject("checkout"))

    /** Reservations today, waitlists, polls, feeds, remote login and entitlements of the main screen (MainScreen.kt). */
    val mainScreen = MainScreen(this, seed)

    /** Reservations and bundles (Reservations.kt). */
    val reservations = Reservations(this, seed)

    private val endpoints: Map<String, (JsonObject) -> JsonElement> = mapOf(
        "getPromoGame" to { _ -> promoGame(activePromoGame()) },
        "getPromoGameInfo" to { _ -> promoGameInfo(activePromoGame()) },
        "getPromoGamesEnabled" to { _ -> JsonObject().apply { addProperty("enabled", promoGamesEnabled) } },
        "revealInstantWinPromoGame" to { p -> revealInstantWin(promoGames[p.int("gameId")] ?: throw Failure(404, "Promo game ${p.int("gameId")} not found")) },
        "getSitesAndMetaData" to { _ -> JsonObject().apply { add("sites", JsonArray().apply { sites.values.forEach(::add) }) } },
        "getSite" to { p -> site(p.int("siteId")) },
        "getAppSettings" to { _ -> appSettings },
        "getVenueSection" to { p -> venueSections[p.string("path")] ?: throw Failure(404, "No venue section ${p.string("path")}") },
        "getVisitEta" to { p -> visitEta(site(p.int("siteId")), p.double("latitude"), p.double("longitude")) },
        "notifyWhenOpen" to { p -> notifyWhenOpen(site(p.int("siteId"))) },
        "getLeaderboardDivisions" to { _ -> JsonObject().apply { add("divisions", leaderboardDivisions) } },
        "getLeaderboardSites" to { _ -> leaderboardSites() },
        "getNineShotLeaderboard" to { p -> nineShotLeaderboard(p.optInt("divisionId"), p.optInt("siteId"), p.optString("memberId")) },
        "sendVerificationCode" to { p -> sendVerificationCode(p.string("phone")) },
        "validateVerificationCode" to { p -> validateVerificationCode(p.string("phone"), p.string("code")) },
        "getTodaysWidgetState" to { p -> todaysWidgetState(site(p.int("siteId"))) },
        "getWidgetWaitTime" to { p -> widgetWaitTime(site(p.int("siteId"))) },
        "getMemberInfo" to { p -> member(p.string("memberId")) },
        "getUserOffers" to { p -> userOffers(member(p.string("memberId"))) },
        "getReservationOptions" to { _ -> reservationOptions() },
        "getReservationStrings" to { _ -> JsonObject().apply { add("groups", reservationStrings) } },
        "getReservationDates" to { p -> reservationDates(site(p.int("siteId")), p.int("maxDaysOut")) },
        "getAvailability" to { p -> availability(site(p.int("siteId")), java.time.LocalDate.parse(p.string("date")), p.int("players")) },
        "queryWaitlist" to { p -> queryWaitlist(site(p.int("siteId")), java.time.LocalDate.parse(p.string("date")), p.int("type"), p.int("players")) },
        "getPackages" to { p -> packagesOn(site(p.int("siteId")), java.time.LocalDate.parse(p.string("date"))) },
        "getPackage" to { p -> packageOn(site(p.int("siteId")), p.int("packageId"), java.time.LocalDate.parse(p.string("date"))) },
        "applyPromoCode" to { p -> applyPromoCode(p.string("code"), site(p.int("siteId")), p.optString("dayOfWeek")) },
        "getTodaysVisit" to { p -> todaysVisit(p.optString("memberId"), site(p.int("siteId"))) },
        "getEstimatedWaitTime" to { p -> estimatedWaitTime(site(p.int("siteId")), p.optString("memberId")) },
        "joinWaitList" to { p -> joinWaitList(site(p.int("siteId")), member(p.string("memberId")), p.int("partySize")) },
        "removeFromWaitList" to { p -> removeFromWaitList(p.int("siteId"), p.string("partyId")) },
    )

    fun site(siteId: Int): JsonObject = sites[siteId] ?: throw Failure(404, "Site $siteId not found")

    /** The signed-in member's state in a promo game (readyBy: epoch millis of the next play), new ones ready now. */
    fun promoPlay(memberId: String, gameId: Int): JsonObject = promoPlays.getOrPut("$memberId/$gameId") {
        JsonObject().apply {
            addProperty("memberId", memberId)
            addProperty("gameId", gameId)
            addProperty("readyBy", System.currentTimeMillis())
            addProperty("plays", 0)
        }
    }

    private fun activePromoGame(): JsonObject =
        promoGames.values.firstOrNull { it["active"].asBoolean } ?: throw Failure(404, "No promo game is running")

    /** The member's state in [game]: when the next play is ready. */
    private fun promoGame(game: JsonObject): JsonObject {
        val play = promoPlay(promoMemberId, game["gameId"].asInt)
        return JsonObject().apply {
            addProperty("gameId", game["gameId"].asInt)
            addProperty("readyBy", java.time.Instant.ofEpochMilli(play["readyBy"].asLong).toString())
            addProperty("plays", play["plays"].asInt)
        }
    }

    /** The details of [game]: its marketing text, terms and the prizes with how many are left. */
    private fun promoGameInfo(game: JsonObject): JsonObject = JsonObject().apply {
        listOf("gameId", "name", "marketingBlurbHTML", "termsAndConditions").forEach { add(it, game[it]) }
        add("instantPrizes", game["prizes"])
    }

    /**
     * One play of [game] by the signed-in member, refused until the member's next play is ready. Every winEvery-th
     * play of the game (all members together) wins the first prize still in stock; the next play is playEveryHours on.
     */
    private fun revealInstantWin(game: JsonObject): JsonObject {
        val play = promoPlay(promoMemberId, game["gameId"].asInt)
        val now = System.currentTimeMillis()
        val wait = play["readyBy"].asLong - now
        if (wait > 0) {
            val minutes = (wait + 59_999) / 60_000
            val left = if (minutes >= 60) "${minutes / 60} h ${minutes % 60} min" else "$minutes min"
            val played = if (play["plays"].asInt > 0) "You have already played. " else ""
            throw Failure(409, "${played}Your next play is ready in $left.")
        }
        play.addProperty("plays", play["plays"].asInt + 1)
        play.addProperty("readyBy", now + game["playEveryHours"].asLong * 3_600_000)
        val count = game["playCount"].asInt + 1
        game.addProperty("playCount", count)
        val prize = if (count % game["winEvery"].asInt != 0) null
            else game.getAsJsonArray("prizes").map { it.asJsonObject }.firstOrNull { it["remaining"].asInt > 0 }
        prize?.addProperty("remaining", prize["remaining"].asInt - 1)
        return JsonObject().apply {
            addProperty("gameId", game["gameId"].asInt)
            addProperty("won", prize != null)
            addProperty("prizeName", prize?.get("name")?.asString)
        }
    }

    /**
     * The drive from a location to [site]: the great-circle distance in miles and the time at an average 30 mph;
     * none beyond 300 miles.
     */
    private fun visitEta(site: JsonObject, latitude: Double, longitude: Double): JsonObject {
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(site["latitude"].asDouble)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(site["longitude"].asDouble - longitude)
        val a = Math.sin(dLat / 2).let { it * it } + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2).let { it * it }
        val miles = 2 * 3958.8 * Math.asin(Math.sqrt(a))
        if (miles > 300) throw Failure(422, "Too far away for a drive-time estimate")
        return JsonObject().apply {
            addProperty("siteId", site["siteId"].asInt)
            addProperty("distanceMiles", Math.round(miles * 10) / 10.0)
            addProperty("minutes", maxOf(1, Math.round(miles / 30 * 60).toInt()))
        }
    }

    /** Records a request to be told when a coming-soon [site] opens. */
    private fun notifyWhenOpen(site: JsonObject): JsonObject {
        val name = site["name"].asString
        if (!site["comingSoon"].asBoolean) throw Failure(400, "$name is already open")
        openingNotices.merge(site["siteId"].asInt, 1, Int::plus)
        return JsonObject().apply {
            addProperty("siteId", site["siteId"].asInt)
            addProperty("name", name)
        }
    }

    /** The sites that run the tournament, their ids as text. */
    private fun leaderboardSites(): JsonObject = JsonObject().apply {
        add("sites", JsonArray().apply {
            leaderboardSites.forEach { id ->
                add(JsonObject().apply {
                    addProperty("id", id.toString())
                    addProperty("name", site(id)["name"].asString)
                })
            }
        })
    }

    fun member(memberId: String): JsonObject =
        members.firstOrNull { it["memberId"].asString == memberId } ?: throw Failure(404, "Member $memberId not found")

    /**
     * A member's offers: by membership category (Platinum: double your play, Gold: weekday discount), a staff rate,
     * and an anniversary game from 5 full years of membership. Computed once per member, then kept.
     */
    private fun userOffers(member: JsonObject): JsonObject {
        val memberId = member["memberId"].asString
        val offers = userOffers.getOrPut(memberId) {
            JsonArray().apply {
                fun offer(id: String, title: String, description: String) = add(JsonObject().apply {
                    addProperty("id", "$memberId-$id")
                    addProperty("title", title)
                    addProperty("description", description)
                })
                when (member["membershipCategoryName"]?.takeIf { !it.isJsonNull }?.asString) {
                    "Platinum" -> offer("double", "Double your play", "Book an hour of bay time and get a second hour free.")
                    "Gold" -> offer("weekday", "20% off weekdays", "20% off bay time Monday to Thursday.")
                }
                if (member["isStaff"]?.asBoolean == true) offer("staff", "Staff rate", "50% off bay time.")
                val years = java.time.Period.between(java.time.LocalDate.parse(member["membershipStartDate"].asString), java.time.LocalDate.now()).years
                if (years >= 5) offer("anniversary", "$years years with us", "A game on us to celebrate $years years of membership.")
            }
        }
        return JsonObject().apply {
            addProperty("memberId", memberId)
            add("offers", offers)
        }
    }

    /**
     * The reservation options of every open site: one bay for 1 to 6 players and two bays for 7 to 12. A bundle offer
     * goes with one bay where the site charges per bay (pricing structure 1); coming-soon sites take no bookings.
     */
    private fun reservationOptions(): JsonObject = JsonObject().apply {
        add("options", JsonArray().apply {
            sites.values.filter { !it["comingSoon"].asBoolean }.forEach { site ->
                val perBay = site["pricing"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("pricingStructure")?.asInt == 1
                listOf(Triple("One bay", 1, 6), Triple("Two bays", 7, 12)).forEachIndexed { index, (name, min, max) ->
                    add(JsonObject().apply {
                        addProperty("siteId", site["siteId"].asInt)
                        addProperty("name", name)
                        addProperty("minPlayers", min)
                        addProperty("maxPlayers", max)
                        addProperty("bundleOfferEligible", index == 0 && perBay)
                    })
                }
            }
        })
    }

    /**
     * The board of a division and a site (either absent: all of them): the members by score, highest first, each
     * ranked one more than the number of higher scores; and the signed-in member's own entry ([memberId]) if on it.
     */
    private fun nineShotLeaderboard(divisionId: Int?, siteId: Int?, memberId: String?): JsonObject {
        if (divisionId != null && leaderboardDivisions.none { it.asJsonObject["id"].asInt == divisionId }) {
            throw Failure(404, "Division $divisionId not found")
        }
        val entries = leaderboardEntries
            .filter { (divisionId == null || it["divisionId"].asInt == divisionId) && (siteId == null || it["siteId"].asInt == siteId) }
            .sortedByDescending { it["score"].asInt }
        val members = entries.map { entry ->
            JsonObject().apply {
                addProperty("memberId", entry["memberId"].asString)
                addProperty("name", entry["name"].asString)
                addProperty("score", entry["score"].asInt)
                addProperty("rank", 1 + entries.count { it["score"].asInt > entry["score"].asInt })
                addProperty("siteName", site(entry["siteId"].asInt)["name"].asString)
            }
        }
        return JsonObject().apply {
            add("members", JsonArray().apply { members.forEach(::add) })
            add("user", members.firstOrNull { it["memberId"].asString == memberId })
        }
    }

    /** The digits of a mobile number: 10 to 15 of them, or the number is refused. */
    private fun phoneDigits(phone: String): String =
        phone.filter(Char::isDigit).takeIf { it.length in 10..15 } ?: throw Failure(400, "$phone is not a mobile number")

    /** Texts a new random four-digit code to [phone]: it is stored under a new code id, which is the answer. */
    private fun sendVerificationCode(phone: String): JsonObject {
        val codeId = UUID.randomUUID().toString()
        lastTexted = "%04d".format(random.nextInt(10000))
        verificationCodes.getOrPut(phoneDigits(phone)) { LinkedHashMap() }[codeId] = lastTexted!!
        return JsonObject().apply { addProperty("codeId", codeId) }
    }

    /** Whether [code] is the last one texted to [phone]; when it is, the memberships with that number come along. */
    private fun validateVerificationCode(phone: String, code: String): JsonObject {
        val digits = phoneDigits(phone)
        val last = verificationCodes[digits]?.entries?.lastOrNull() ?: throw Failure(404, "No code was texted to $phone")
        val valid = last.value == code
        return JsonObject().apply {
            addProperty("codeId", last.key)
            addProperty("valid", valid)
            if (valid) add("members", JsonArray().apply { members.filter { it["phone"].asString == digits }.forEach(::add) })
        }
    }

    /**
     * Who a booking without a member is for: the first member with the phone that code [codeId] was texted to, else a
     * new member with that phone and the [guest]'s first and last name and email. Their member id.
     */
    fun memberByCode(codeId: String, guest: JsonObject?): String {
        val phone = verificationCodes.entries.firstOrNull { codeId in it.value }?.key ?: throw Failure(404, "Code $codeId not found")
        val member = members.firstOrNull { it["phone"].asString == phone } ?: JsonObject().apply {
            addProperty("memberId", "G-" + codeId.take(8))
            listOf("firstName", "lastName", "email").forEach { addProperty(it, (guest ?: JsonObject()).string(it)) }
            addProperty("phone", phone)
            addProperty("membershipStartDate", java.time.LocalDate.now().toString())
        }.also(members::add)
        return member["memberId"].asString
    }

    /** A site's opening on [date], from its holiday hours that day or else its weekly hours; null: closed all day. */
    private fun openingOn(site: JsonObject, date: java.time.LocalDate): Pair<java.time.LocalDateTime, java.time.LocalDateTime>? {
        val hours = site.getAsJsonArray("holidayHours")?.map { it.asJsonObject }?.firstOrNull { it["date"].asString == date.toString() }
            ?: site.getAsJsonArray("hours")?.map { it.asJsonObject }?.firstOrNull { it["day"].asInt == date.dayOfWeek.value }
            ?: return null
        val open = hours["open"]?.asString?.let(java.time.LocalTime::parse) ?: return null
        val close = java.time.LocalTime.parse(hours["close"].asString)
        // A close at or before the opening time is on the next day ("09:00" to "00:00").
        return date.atTime(open) to (if (close > open) date else date.plusDays(1)).atTime(close)
    }

    /** Whether [site] is open now in its time zone, and when that changes: "Open until 11 PM", "Closed · Opens at 10 AM". */
    private fun hoursNow(site: JsonObject): Pair<Boolean, String> {
        if (site["comingSoon"].asBoolean) return false to "Coming soon"
        val now = java.time.LocalDateTime.now(java.time.ZoneId.of(site["timeZoneId"].asString))
        val spans = (-1L..7L).mapNotNull { openingOn(site, now.toLocalDate().plusDays(it)) }
        val time = { at: java.time.LocalDateTime -> at.format(java.time.format.DateTimeFormatter.ofPattern(if (at.minute == 0) "h a" else "h:mm a", java.util.Locale.US)) }
        spans.firstOrNull { now >= it.first && now < it.second }?.let { return true to "Open until ${time(it.second)}" }
        val next = spans.firstOrNull { it.first > now }?.first ?: return false to "Closed"
        val day = when (next.toLocalDate()) {
            now.toLocalDate() -> ""
            now.toLocalDate().plusDays(1) -> "tomorrow "
            else -> next.dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US) + " "
        }
        return false to "Closed · Opens ${day}at ${time(next)}"
    }

    /** The Today widget of [site]: its name, its hours now and, while it is open, the wait and the waitlist. */
    private fun todaysWidgetState(site: JsonObject): JsonObject {
        val (open, hoursText) = hoursNow(site)
        val siteId = site["siteId"].asInt
        val waiting = parties(siteId).size().takeIf { open && siteWaits[siteId] != null }
        return JsonObject().apply {
            add("content", JsonObject().apply {
                addProperty("siteName", siteName(site))
                addProperty("hoursText", hoursText)
                addProperty("waitMinutes", waiting?.let { waitFor(siteId, it) })
                addProperty("waitlistCount", waiting)
            })
            addProperty("deepLink", "gartalor://visits?siteId=$siteId")
        }
    }

    /** The wait at [site] now: open or not, and while open the wait and the groups on its waitlist. */
    private fun widgetWaitTime(site: JsonObject): JsonObject {
        val open = hoursNow(site).first
        val siteId = site["siteId"].asInt
        val waiting = parties(siteId).size().takeIf { open && siteWaits[siteId] != null }
        return JsonObject().apply {
            add("site", site)
            addProperty("open", open)
            addProperty("waitMinutes", waiting?.let { waitFor(siteId, it) })
            addProperty("waitlistCount", waiting)
        }
    }

    private fun siteName(site: JsonObject): String = (site["displayName"] ?: site["name"]).asString

    private fun zone(site: JsonObject): java.time.ZoneId = java.time.ZoneId.of(site["timeZoneId"].asString)

    /** The parties waiting at [siteId], first in line first (none where the site has no waitlist). */
    private fun parties(siteId: Int): JsonArray = siteWaits[siteId]?.getAsJsonArray("parties") ?: JsonArray()

    /** The wait of a party with [ahead] parties ahead of it at [siteId]. */
    private fun waitFor(siteId: Int, ahead: Int): Int = ahead * (siteWaits[siteId]?.get("minutesPerParty")?.asInt ?: 0)

    /** Where [memberId] waits now: the site, the party and the number of parties ahead; null: on no waitlist. */
    private fun waitingParty(memberId: String): Triple<Int, JsonObject, Int>? {
        for ((siteId, _) in siteWaits) {
            parties(siteId).forEachIndexed { ahead, party ->
                if (party.asJsonObject.optString("memberId") == memberId) return Triple(siteId, party.asJsonObject, ahead)
            }
        }
        return null
    }

    /** A party's place on the waitlist of [siteId]. */
    private fun waitListStatus(siteId: Int, party: JsonObject, ahead: Int): JsonObject = JsonObject().apply {
        addProperty("siteId", siteId)
        addProperty("siteName", siteName(site(siteId)))
        addProperty("partyId", party["partyId"].asString)
        addProperty("partySize", party["size"].asInt)
        addProperty("partiesAhead", ahead)
        addProperty("waitMinutes", waitFor(siteId, ahead))
        addProperty("inBay", false)
    }

    private fun reservationsToday(memberId: String?): List<JsonObject> =
        visitReservations.filter { it["memberId"].asString == memberId && it["inDays"].asInt == 0 }

    private fun visitReservation(reservation: JsonObject): JsonObject {
        val site = site(reservation["siteId"].asInt)
        return JsonObject().apply {
            addProperty("reservationId", reservation["reservationId"].asString)
            addProperty("siteId", site["siteId"].asInt)
            addProperty("venueName", siteName(site))
            addProperty("day", java.time.LocalDate.now(zone(site)).plusDays(reservation["inDays"].asLong).toString())
            addProperty("arrivalTime", reservation["time"].asString)
            addProperty("players", reservation["players"].asInt)
        }
    }

    /**
     * The member's visit today and its site: where the member waits or has a reservation today, else the [chosen]
     * site (a guest's, [memberId] null: that site with no visit); with the reservations, the waitlist place and arrive-by
     * time, the member's visit plans, and the member.
     */
    private fun todaysVisit(memberId: String?, chosen: JsonObject): JsonObject {
        val waiting = memberId?.let(::waitingParty)
        val reservations = reservationsToday(memberId).map(::visitReservation)
        val site = waiting?.let { site(it.first) } ?: reservations.firstOrNull()?.let { site(it["siteId"].asInt) } ?: chosen
        return JsonObject().apply {
            add("site", site)
            add("member", members.firstOrNull { it["memberId"].asString == memberId })
            add("visit", JsonObject().apply {
                addProperty("siteId", site["siteId"].asInt)
                add("reservations", JsonObject().apply { add("reservations", JsonArray().apply { reservations.forEach(::add) }) })
                add("reservationGroup", reservations.firstOrNull())
                add("waitListStatus", waiting?.let { (siteId, party, ahead) -> JsonObject().apply { add("status", waitListStatus(siteId, party, ahead)) } })
                add("waitListGroup", waiting?.let { (siteId, _, ahead) ->
                    val at = site(siteId)
                    JsonObject().apply {
                        addProperty("venueName", siteName(at))
                        addProperty("estimatedArriveByTime", java.time.LocalTime.now(zone(at)).plusMinutes(waitFor(siteId, ahead).toLong())
                            .format(java.time.format.DateTimeFormatter.ofPattern("h:mm a", java.util.Locale.US)))
                        add("coordinates", JsonObject().apply {
                            addProperty("latitude", at["latitude"].asDouble)
                            addProperty("longitude", at["longitude"].asDouble)
                        })
                    }
                })
                add("inBayDetails", JsonObject().apply { addProperty("isInBay", false) })
                add("visitPlans", JsonObject().apply {
                    add("plans", JsonArray().apply {
                        visitPlans.filter { it["memberId"].asString == memberId }.forEach { plan ->
                            add(JsonObject().apply {
                                addProperty("planIdentifier", plan["planIdentifier"].asString)
                                addProperty("name", plan["name"].asString)
                                addProperty("organizerId", plan["organizerId"].asString)
                                addProperty("day", java.time.LocalDate.now(zone(site)).plusDays(plan["inDays"].asLong).toString())
                                addProperty("isActive", plan["isActive"].asBoolean)
                            })
                        }
                    })
                })
            })
        }
    }

    /** The wait a party joining [site] now would have, and whether [memberId] may join (open, not waiting, no reservation). */
    private fun estimatedWaitTime(site: JsonObject, memberId: String?): JsonObject {
        val siteId = site["siteId"].asInt
        val (open, hoursText) = hoursNow(site)
        val ahead = parties(siteId).size()
        val minutes = waitFor(siteId, ahead)
        return JsonObject().apply {
            addProperty("siteId", siteId)
            add("waitTime", JsonObject().apply {
                addProperty("waitTimeMinutes", minutes)
                addProperty("partiesAhead", ahead)
            })
            addProperty("canJoinWaitList", open && siteWaits[siteId] != null && memberId?.let(::waitingParty) == null)
            addProperty("existingReservationToday", memberId != null && reservationsToday(memberId).isNotEmpty())
            add("waitListInfo", JsonObject().apply { addProperty("isWaitListFull", siteWaits[siteId]?.get("maxParties")?.let { ahead >= it.asInt } ?: false) })
            addProperty("waitlistStatusTitleHTML", if (open) "<b>About $minutes min wait</b>" else "<b>$hoursText</b>")
            addProperty("waitlistStatusHTML", when {
                !open -> "Join the waitlist once ${siteName(site)} is open."
                ahead == 0 -> "No groups are waiting: join and head over."
                else -> "$ahead groups are waiting."
            })
        }
    }

    /**
     * Puts [member]'s party of [partySize] on the waitlist of [site]: at the end, or for a Platinum member ahead of
     * the groups that are not members (the minutes that saved are in the answer). Refused for a member already
     * waiting or with a reservation today.
     */
    private fun joinWaitList(site: JsonObject, member: JsonObject, partySize: Int): JsonObject {
        val siteId = site["siteId"].asInt
        val memberId = member["memberId"].asString
        val parties = siteWaits[siteId]?.getAsJsonArray("parties") ?: throw Failure(400, "${siteName(site)} has no waitlist")
        if (partySize !in 1..8) throw Failure(400, "A party is 1 to 8 players")
        waitingParty(memberId)?.let { throw Failure(409, "You're already on the waitlist at ${siteName(site(it.first))}") }
        if (reservationsToday(memberId).isNotEmpty()) throw Failure(409, "You already have a reservation today")
        val platinum = member.optString("membershipCategoryName") == "Platinum"
        val ahead = if (platinum) parties.indexOfFirst { it.asJsonObject.optString("memberId") == null }.takeIf { it >= 0 } ?: parties.size()
        else parties.size()
        val skipped = parties.size() - ahead
        val party = JsonObject().apply {
            addProperty("partyId", "P-" + UUID.randomUUID().toString().take(8))
            addProperty("memberId", memberId)
            addProperty("name", "${member["firstName"].asString} ${member["lastName"].asString.take(1)}.")
            addProperty("size", partySize)
        }
        val line = parties.toMutableList().apply { add(ahead, party) }
        while (parties.size() > 0) parties.remove(0)
        line.forEach(parties::add)
        return waitListStatus(siteId, party, ahead).apply {
            addProperty("platinumTimeSavedHTML", "You went ahead of <b>$skipped</b> groups and saved about <b>${waitFor(siteId, skipped)} minutes</b>.")
            addProperty("lifetimeMemberPopupHTML", "You're <b>#${ahead + 1}</b> in line at ${siteName(site)}: about <b>${waitFor(siteId, ahead)} minutes</b>.")
        }
    }

    /** Takes the party [partyId] off the waitlist of [siteId]. */
    private fun removeFromWaitList(siteId: Int, partyId: String): JsonObject {
        val parties = parties(siteId)
        val index = parties.indexOfFirst { it.asJsonObject["partyId"].asString == partyId }.takeIf { it >= 0 }
            ?: throw Failure(404, "Party $partyId is not on the waitlist")
        parties.remove(index)
        return JsonObject().apply {
            addProperty("siteId", siteId)
            addProperty("partyId", partyId)
            addProperty("removed", true)
        }
    }

    /** The photo frames of [siteId], as the app gets them: id, file type and the address of the art at each ratio. */
    fun frames(siteId: Int): JsonArray = JsonArray().apply {
        site(siteId)
        siteFrames(siteId).forEach { frame ->
            val type = frame["fileType"].asString
            val art = "http://127.0.0.1:$PORT/frames/$siteId/${frame["id"].asString}"
            add(JsonObject().apply {
                addProperty("id", frame["id"].asString)
                addProperty("imageFileType", type)
                addProperty("image916", "$art/9x16.${type.lowercase()}")
                addProperty("image45", "$art/4x5.${type.lowercase()}")
            })
        }
    }

    private fun siteFrames(siteId: Int) = frames.filter { frame -> frame["siteIds"].asJsonArray.any { it.asInt == siteId } }

    /**
     * The art of a site's SVG frame at /frames/SITE/FRAME/(9x16|4x5).svg: a plain placeholder, a border in the frame's
     * colour with the site's and the frame's names at the bottom. Null for anything else.
     */
    fun frameArt(path: String): String? {
        val (siteId, frameId, file) = path.split('/').takeIf { it.size == 3 } ?: return null
        val site = siteId.toIntOrNull()?.let(sites::get) ?: return null
        val frame = siteFrames(site["siteId"].asInt).firstOrNull { it["id"].asString == frameId && it["fileType"].asString == "SVG" }
            ?: return null
        val (width, height) = when (file) {
            "9x16.svg" -> 900 to 1600
            "4x5.svg" -> 800 to 1000
            else -> return null
        }
        val border = width / 15
        val caption = "${site["name"].asString} - ${frame["name"].asString}".replace("&", "&amp;").replace("<", "&lt;")
        return """<svg xmlns="http://www.w3.org/2000/svg" width="$width" height="$height" viewBox="0 0 $width $height">""" +
            """<path fill="${frame["color"].asString}" fill-rule="evenodd" d="M0 0H${width}V${height}H0Z""" +
            """M$border ${border}V${height - 3 * border}H${width - border}V${border}Z"/>""" +
            """<text x="${width / 2}" y="${height - border}" font-family="sans-serif" font-size="${border * 4 / 5}" """ +
            """text-anchor="middle" fill="#FFFFFF">$caption</text></svg>"""
    }

    /** The dates from today (in the site's zone) up to [maxDaysOut] days on which the site is open. */
    private fun reservationDates(site: JsonObject, maxDaysOut: Int): JsonObject {
        val today = java.time.LocalDate.now(java.time.ZoneId.of(site["timeZoneId"].asString))
        return JsonObject().apply {
            add("dates", JsonArray().apply {
                (0 until maxDaysOut).map { today.plusDays(it.toLong()) }.filter { !site["comingSoon"].asBoolean && openingOn(site, it) != null }
                    .forEach { add(it.toString()) }
            })
        }
    }

    /**
     * The start times on [date] for a party of [players]: every hour from opening to an hour before closing, not yet
     * past, with enough bays free (1 bay per 6 players) beside what is booked. Each time lasts 60 minutes; its type
     * is the bays it takes.
     */
    private fun availability(site: JsonObject, date: java.time.LocalDate, players: Int): JsonObject {
        if (players !in 1..12) throw Failure(400, "Parties of 1 to 12 players book online; call the venue for $players")
        val bays = (players - 1) / 6 + 1
        val (open, close) = openingOn(site, date) ?: throw Failure(400, "${site["name"].asString} is closed on $date")
        val now = java.time.LocalDateTime.now(java.time.ZoneId.of(site["timeZoneId"].asString))
        return JsonObject().apply {
            add("times", JsonArray().apply {
                generateSequence(open) { it.plusHours(1) }.takeWhile { !it.plusMinutes(60).isAfter(close) }
                    .filter { it > now && freeBays(site, it, 60) >= bays }
                    .forEach { add(JsonObject().apply { addProperty("start", it.toString()); addProperty("duration", 60); addProperty("type", bays) }) }
            })
        }
    }

    /** The bays of [site] free from [start] for [minutes] beside what is booked. */
    fun freeBays(site: JsonObject, start: java.time.LocalDateTime, minutes: Long): Int =
        (siteBays[site["siteId"].asInt] ?: 1) - bookings.filter { it["siteId"].asInt == site["siteId"].asInt }.filter {
            val from = java.time.LocalDateTime.parse(it["start"].asString)
            from < start.plusMinutes(minutes) && start < from.plusMinutes(it["minutes"].asLong)
        }.sumOf { it["bays"].asInt }

    /** Puts a party on the site's waitlist for [date]: refused when the site is closed then; the answer is its place. */
    private fun queryWaitlist(site: JsonObject, date: java.time.LocalDate, type: Int, players: Int): JsonObject {
        openingOn(site, date) ?: throw Failure(400, "${site["name"].asString} is closed on $date")
        val list = waitlists.getOrPut("${site["siteId"].asInt}/$date") { ArrayList() }
        list += JsonObject().apply { addProperty("type", type); addProperty("players", players) }
        return JsonObject().apply { addProperty("position", list.size); addProperty("date", date.toString()) }
    }

    /** A package on [date]: its weekend price on Saturday and Sunday, in the site's currency, with its options priced. */
    private fun packageJson(site: JsonObject, pkg: JsonObject, date: java.time.LocalDate): JsonObject {
        val currency = java.util.Currency.getInstance(site["currencyCode"].asString)
        val money = { amount: Double -> java.text.NumberFormat.getCurrencyInstance(java.util.Locale.US).apply { this.currency = currency; maximumFractionDigits = 0 }.format(amount) }
        val weekend = date.dayOfWeek.value >= 6
        return JsonObject().apply {
            listOf("packageId", "name", "description", "fees", "note").forEach { add(it, pkg[it]) }
            addProperty("formattedPrice", money(pkg[if (weekend) "weekendPrice" else "price"].asDouble))
            add("options", JsonArray().apply {
                pkg.getAsJsonArray("options").forEach { o ->
                    add(JsonObject().apply { add("name", o.asJsonObject["name"]); addProperty("formattedPrice", money(o.asJsonObject["price"].asDouble)) })
                }
            })
        }
    }

    private fun packagesOn(site: JsonObject, date: java.time.LocalDate): JsonObject = JsonObject().apply {
        add("packages", JsonArray().apply {
            packages.filter { it["siteId"].asInt == site["siteId"].asInt && openingOn(site, date) != null }.forEach { add(packageJson(site, it, date)) }
        })
    }

    private fun packageOn(site: JsonObject, packageId: Int, date: java.time.LocalDate): JsonObject =
        packageJson(site, packages.firstOrNull { it["siteId"].asInt == site["siteId"].asInt && it["packageId"].asInt == packageId }
            ?: throw Failure(404, "Package $packageId not found at ${site["name"].asString}"), date)

    /** A promo code checked against the request: known, valid at the site and on the day of the visit. */
    private fun applyPromoCode(code: String, site: JsonObject, dayOfWeek: String?): JsonObject {
        val promo = promoCodes.firstOrNull { it["code"].asString.equals(code.trim(), ignoreCase = true) }
            ?: throw Failure(404, "${code.trim()} is not a valid promo code")
        promo.getAsJsonArray("sites")?.takeIf { sites -> sites.none { it.asInt == site["siteId"].asInt } }?.let {
            throw Failure(400, "${promo["code"].asString} can't be used at ${site["name"].asString}")
        }
        val day = dayOfWeek?.let { d -> java.time.DayOfWeek.values().firstOrNull { it.name.equals(d, ignoreCase = true) } }
        promo.getAsJsonArray("days")?.takeIf { days -> day == null || days.none { it.asInt == day.value } }?.let {
            throw Failure(400, "${promo["code"].asString} can't be used on ${dayOfWeek ?: "that day"}")
        }
        return JsonObject().apply { add("code", promo["code"]); add("description", promo["description"]) }
    }

    private fun JsonObject.int(name: String): Int = this[name]?.takeIf { !it.isJsonNull }?.asInt ?: throw Failure(400, "$name is missing")
    private fun JsonObject.double(name: String): Double = this[name]?.takeIf { !it.isJsonNull }?.asDouble ?: throw Failure(400, "$name is missing")
    private fun JsonObject.optInt(name: String): Int? = this[name]?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.optString(name: String): String? = this[name]?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.string(name: String): String = this[name]?.takeIf { !it.isJsonNull }?.asString ?: throw Failure(400, "$name is missing")

    /** Answers one request: the status and the JSON body. */
    fun answer(endpoint: String, body: String): Pair<Int, String> {
        val handler = endpoints[endpoint] ?: payments.endpoints[endpoint] ?: checkout.endpoints[endpoint] ?: mainScreen.endpoints[endpoint]
            ?: reservations.endpoints[endpoint] ?: return 404 to error("Unknown endpoint $endpoint")
        return try {
            val params = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
            synchronized(this) { 200 to gson.toJson(handler(params)) }
        } catch (e: Failure) {
            e.status to error(e.message)
        }
    }

    private fun error(message: String?) = gson.toJson(JsonObject().apply { addProperty("message", message) })

    companion object {
        const val PORT = 8787

        /**
         * Starts the server on 127.0.0.1:[PORT] with a fresh state from the seed, or gives the running one a fresh
         * state. The HTTP server is one per JVM (Robolectric may load these classes more than once): it answers
         * through the newest state, kept in the system properties.
         */
        @JvmStatic
        fun start(): StubServer {
            val seedFile = listOf(File("stubs/server/seed.json"), File("../stubs/server/seed.json")).first { it.exists() }
            val server = StubServer(JsonParser.parseString(seedFile.readText()).asJsonObject)
            val props = System.getProperties()
            synchronized(props) {
                props["stubs.server"] = BiFunction<String, String, Array<Any>> { endpoint, body ->
                    server.answer(endpoint, body).let { arrayOf(it.first, it.second) }
                }
                props["stubs.frames"] = java.util.function.Function<String, String?> { server.frameArt(it) }
                if (props["stubs.http"] == null) props["stubs.http"] = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
                    createContext("/api/") { exchange ->
                        @Suppress("UNCHECKED_CAST")
                        val answer = (System.getProperties()["stubs.server"] as BiFunction<String, String, Array<Any>>)
                            .apply(exchange.requestURI.path.removePrefix("/api/"), exchange.requestBody.bufferedReader().readText())
                        val bytes = (answer[1] as String).toByteArray()
                        exchange.responseHeaders.add("Content-Type", "application/json")
                        exchange.sendResponseHeaders(answer[0] as Int, bytes.size.toLong())
                        exchange.responseBody.use { it.write(bytes) }
                    }
                    createContext("/frames/") { exchange ->
                        @Suppress("UNCHECKED_CAST")
                        val art = (System.getProperties()["stubs.frames"] as java.util.function.Function<String, String?>)
                            .apply(exchange.requestURI.path.removePrefix("/frames/"))
                        val bytes = (art ?: "No such frame").toByteArray()
                        exchange.responseHeaders.add("Content-Type", if (art != null) "image/svg+xml" else "text/plain")
                        exchange.sendResponseHeaders(if (art != null) 200 else 404, bytes.size.toLong())
                        exchange.responseBody.use { it.write(bytes) }
                    }
                    start()
                }
            }
            return server
        }
    }
}
