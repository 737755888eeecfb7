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
import java.util.function.BiFunction

class StubServer private constructor(seed: JsonObject) {
    /** An answer with an error status. */
    class Failure(val status: Int, message: String) : Exception(message)

    private val gson = Gson()
    val sites: MutableMap<Int, JsonObject> =
        seed.getAsJsonArray("sites").map { it.asJsonObject }.associateByTo(LinkedHashMap()) { it["siteId"].asInt }
    val appSettings: JsonObject = seed.getAsJsonObject("appSettings")
    private val venueSections: JsonObject = seed.getAsJsonObject("venueSections")
    /** Per coming-soon site, how many requests to be told when it opens. */
    val openingNotices: MutableMap<Int, Int> = LinkedHashMap()
    /** The memberships, each with its mobile number (digits). */
    private val members: List<JsonObject> = seed.getAsJsonArray("members").map { it.asJsonObject }
    /** Each member's offers, computed when first asked for and kept. */
    val userOffers: MutableMap<String, JsonArray> = LinkedHashMap()

    private val endpoints: Map<String, (JsonObject) -> JsonElement> = mapOf(
        "getSitesAndMetaData" to { _ -> JsonObject().apply { add("sites", JsonArray().apply { sites.values.forEach(::add) }) } },
        "getSite" to { p -> site(p.int("siteId")) },
        "getAppSettings" to { _ -> appSettings },
        "getVenueSection" to { p -> venueSections[p.string("path")] ?: throw Failure(404, "No venue section ${p.string("path")}") },
        "getVisitEta" to { p -> visitEta(site(p.int("siteId")), p.double("latitude"), p.double("longitude")) },
        "notifyWhenOpen" to { p -> notifyWhenOpen(site(p.int("siteId"))) },
        "getMemberInfo" to { p -> member(p.string("memberId")) },
        "getUserOffers" to { p -> userOffers(member(p.string("memberId"))) },
        "getReservationOptions" to { _ -> reservationOptions() },
    )

    fun site(siteId: Int): JsonObject = sites[siteId] ?: throw Failure(404, "Site $siteId not found")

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

    private fun JsonObject.int(name: String): Int = this[name]?.takeIf { !it.isJsonNull }?.asInt ?: throw Failure(400, "$name is missing")
    private fun JsonObject.double(name: String): Double = this[name]?.takeIf { !it.isJsonNull }?.asDouble ?: throw Failure(400, "$name is missing")
    private fun JsonObject.string(name: String): String = this[name]?.takeIf { !it.isJsonNull }?.asString ?: throw Failure(400, "$name is missing")

    /** Answers one request: the status and the JSON body. */
    fun answer(endpoint: String, body: String): Pair<Int, String> {
        val handler = endpoints[endpoint] ?: return 404 to error("Unknown endpoint $endpoint")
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
                    start()
                }
            }
            return server
        }
    }
}
