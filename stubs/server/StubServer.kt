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
    /** The in-bay photo frames: id, name, colour, file type and the sites that have them. */
    private val frames: List<JsonObject> = seed.getAsJsonArray("frames").map { it.asJsonObject }
    /** Per coming-soon site, how many requests to be told when it opens. */
    val openingNotices: MutableMap<Int, Int> = LinkedHashMap()

    private val endpoints: Map<String, (JsonObject) -> JsonElement> = mapOf(
        "getSitesAndMetaData" to { _ -> JsonObject().apply { add("sites", JsonArray().apply { sites.values.forEach(::add) }) } },
        "getSite" to { p -> site(p.int("siteId")) },
        "getAppSettings" to { _ -> appSettings },
        "getVenueSection" to { p -> venueSections[p.string("path")] ?: throw Failure(404, "No venue section ${p.string("path")}") },
        "getVisitEta" to { p -> visitEta(site(p.int("siteId")), p.double("latitude"), p.double("longitude")) },
        "notifyWhenOpen" to { p -> notifyWhenOpen(site(p.int("siteId"))) },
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
