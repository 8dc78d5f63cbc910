// Stand-in: the weather HTTP API (not reachable here). A small local server on 127.0.0.1 that serves the
// paths both widget generations call, from the places in places.json beside this file; forecast and
// observation values are worked out from each place's figures, its sun times and the current clock.
package weatherapi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

class WeatherApiServer(dataFile: File = File(DATA_FILE)) {

    class Place(
        val name: String, val state: String, val postcode: String, val latitude: Double, val longitude: Double,
        val geohash: String, val timezone: String, val station: String, val min: Int, val max: Int,
        val icon: String, val text: String, val rain: Int, val wind: Int, val direction: String,
        val warnings: List<Map<String, String>>
    ) {
        val id get() = "$name-$geohash"
    }

    private val gson = Gson()
    /**
     * Read once when the server is built, so every answer comes from these fixed per-place figures
     * and the clock, never from live readings as the real weather API serves.
     */
    private val places: List<Place> =
        gson.fromJson(dataFile.readText(), object : TypeToken<List<Place>>() {}.type)
    private var server: HttpServer? = null

    /** When true every request is answered with HTTP 500 and an `errors` body. */
    @Volatile
    var serverError = false

    /** The clock the forecasts and observations are worked out from. */
    @Volatile
    var clock: Clock = Clock.systemUTC()

    /** Base URL of the API, without a trailing slash, e.g. http://127.0.0.1:40123/v1 */
    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/v1"

    fun start(): WeatherApiServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.replace(Regex("/+"), "/").removePrefix("/v1").trimEnd('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&')
            .map { it.split('=', limit = 2) }.filter { it.size == 2 }
            .associate { it[0] to URLDecoder.decode(it[1], "UTF-8") }
        val parts = path.split('/').drop(1)
        val place = parts.getOrNull(1)?.let { gh -> places.firstOrNull { gh.length >= 6 && it.geohash.startsWith(gh.take(6)) } }
        val now = Instant.now(clock)
        val body: Any? = when {
            serverError -> return send(exchange, 500, errors(500, "Internal Server Error"))
            parts == listOf("locations") && query.containsKey("search") -> search(query.getValue("search"))
            parts.firstOrNull() != "locations" || place == null -> null
            parts.size == 2 -> location(place)
            parts.drop(2) == listOf("observations") -> observations(place, now)
            parts.drop(2) == listOf("forecasts", "daily") -> daily(place, now)
            parts.drop(2) == listOf("forecasts", "hourly") -> hourly(place, now)
            parts.drop(2) == listOf("warnings") -> warnings(place, now)
            else -> null
        }
        if (body == null) send(exchange, 404, errors(404, "Not Found"))
        else send(exchange, 200, mapOf("metadata" to metadata(now), "data" to body))
    }

    private fun send(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun errors(status: Int, title: String) = mapOf("errors" to listOf(mapOf("status" to status, "title" to title)))

    private fun metadata(now: Instant): Map<String, Any> {
        val issued = now.truncatedTo(ChronoUnit.HOURS).toString()
        return mapOf("response_timestamp" to now.truncatedTo(ChronoUnit.SECONDS).toString(), "issue_time" to issued,
            "observation_time" to issued, "copyright" to "Stand-in data")
    }

    private fun search(text: String) = places.filter {
        text.isNotBlank() && (it.name.contains(text.trim(), ignoreCase = true) || it.postcode.startsWith(text.trim()))
    }.map { mapOf("geohash" to it.geohash, "id" to it.id, "name" to it.name, "state" to it.state, "postcode" to it.postcode) }

    private fun location(p: Place) = mapOf("id" to p.id, "geohash" to p.geohash, "name" to p.name, "state" to p.state,
        "latitude" to p.latitude, "longitude" to p.longitude, "has_wave" to false, "timezone" to p.timezone)

    /** Sunrise and sunset of a local date (NOAA's solar position approximation). */
    private fun sunTimes(p: Place, date: LocalDate): Pair<Instant, Instant> {
        val g = 2 * PI / 365 * (date.dayOfYear - 1)
        val eqTime = 229.18 * (0.000075 + 0.001868 * cos(g) - 0.032077 * sin(g) - 0.014615 * cos(2 * g) - 0.040849 * sin(2 * g))
        val decl = 0.006918 - 0.399912 * cos(g) + 0.070257 * sin(g) - 0.006758 * cos(2 * g) + 0.000907 * sin(2 * g)
        val lat = Math.toRadians(p.latitude)
        val ha = Math.toDegrees(acos(cos(Math.toRadians(90.833)) / (cos(lat) * cos(decl)) - tan(lat) * tan(decl)))
        val midnight = date.atStartOfDay(ZoneOffset.UTC).toInstant()
        fun at(minutes: Double) = midnight.plusSeconds((minutes * 60).toLong()).truncatedTo(ChronoUnit.MINUTES)
        return at(720 - 4 * (p.longitude + ha) - eqTime) to at(720 - 4 * (p.longitude - ha) - eqTime)
    }

    private fun isNight(p: Place, time: Instant): Boolean {
        val (rise, set) = sunTimes(p, time.atZone(ZoneId.of(p.timezone)).toLocalDate())
        return time < rise || time > set
    }

    /** Temperature through the day: lowest at 3 am local time, highest at 3 pm. */
    private fun temp(p: Place, time: Instant): Double {
        val local = time.atZone(ZoneId.of(p.timezone))
        val hour = local.hour + local.minute / 60.0
        return p.min + (p.max - p.min) * (1 + cos(2 * PI * (hour - 15) / 24)) / 2
    }

    private fun observations(p: Place, now: Instant): Map<String, Any> {
        val temp = (temp(p, now) * 10).roundToInt() / 10.0
        // The temperature follows the cosine curve of temp, not a measurement. Feels-like is temp
        // minus wind/10 with integer division, so wind 25 and temp 21.3 give 19.3. The gust is
        // always wind plus 10 km/h and the station distance is always 1000, where a real
        // observation reports measured values.
        return mapOf("temp" to temp, "temp_feels_like" to temp - p.wind / 10,
            "wind" to mapOf("speed_kilometre" to p.wind, "speed_knot" to (p.wind / 1.852).roundToInt(), "direction" to p.direction),
            "gust" to mapOf("speed_kilometre" to p.wind + 10, "speed_knot" to ((p.wind + 10) / 1.852).roundToInt()),
            "rain_since_9am" to p.rain / 20.0, "humidity" to 40 + p.rain / 2,
            "station" to mapOf("bom_id" to p.postcode, "name" to p.station, "distance" to 1000))
    }

    private fun daily(p: Place, now: Instant): List<Map<String, Any>> {
        val zone = ZoneId.of(p.timezone)
        val night = isNight(p, now)
        // Each of the seven days repeats the place's same icon, text, min, max and rain; only the
        // date and sun times change, unlike a real daily forecast.
        return (0L..6L).map { day ->
            val date = now.atZone(zone).toLocalDate().plusDays(day)
            val (rise, set) = sunTimes(p, date)
            mapOf("date" to date.atStartOfDay(zone).toInstant().toString(), "icon_descriptor" to p.icon,
                "short_text" to p.text, "temp_min" to p.min, "temp_max" to p.max,
                "astronomical" to mapOf("sunrise_time" to rise.toString(), "sunset_time" to set.toString()),
                "rain" to mapOf("chance" to p.rain, "amount" to mapOf("lower_range" to 0, "upper_range" to p.rain / 10, "units" to "mm")),
                "now" to if (night) mapOf("is_night" to true, "now_label" to "Overnight min", "temp_now" to p.min,
                    "later_label" to "Tomorrow's max", "temp_later" to p.max)
                else mapOf("is_night" to false, "now_label" to "Max", "temp_now" to p.max,
                    "later_label" to "Overnight min", "temp_later" to p.min))
        }
    }

    private fun hourly(p: Place, now: Instant) = (0L..23L).map { h ->
        val time = now.truncatedTo(ChronoUnit.HOURS).plus(h, ChronoUnit.HOURS)
        val temp = temp(p, time).roundToInt()
        mapOf("time" to time.toString(), "temp" to temp, "temp_feels_like" to temp - p.wind / 10,
            "is_night" to isNight(p, time), "icon_descriptor" to p.icon,
            "next_forecast_period" to time.plus(1, ChronoUnit.HOURS).toString(),
            "next_three_hourly_forecast_period" to time.plus(3, ChronoUnit.HOURS).toString(),
            "dew_point" to temp - 5.0, "relative_humidity" to 40 + p.rain / 2, "uv" to if (isNight(p, time)) 0 else 5,
            "wind" to mapOf("speed_kilometre" to p.wind, "direction" to p.direction, "gust_speed_kilometre" to p.wind + 10),
            "rain" to mapOf("chance" to p.rain, "amount" to mapOf("min" to 0, "max" to p.rain / 10, "units" to "mm")))
    }

    /**
     * Warning times follow the clock: issued at the start of the previous hour and expiring a day
     * later, truncated to the hour, with phase always new, where real warnings carry their own
     * issue and expiry times.
     */
    private fun warnings(p: Place, now: Instant) = p.warnings.mapIndexed { i, w ->
        mapOf("id" to "${p.state}${p.postcode}-$i", "issue_time" to now.minus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.HOURS).toString(),
            "expiry_time" to now.plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.HOURS).toString(), "state" to p.state,
            "area_id" to "${p.state}_PW${p.postcode}", "phase" to "new", "title" to w["title"], "short_title" to w["short_title"],
            "type" to w["type"], "warning_group_type" to w["group"])
    }

    companion object {
        /** The setting that points the app's weather API base URLs at this server. */
        const val PROPERTY = "weather.api.url"
        const val DATA_FILE = "stubs/weatherapi/places.json"

        /** One server for the whole JVM, started on first use, with [PROPERTY] set to its base URL. */
        val shared: WeatherApiServer by lazy {
            WeatherApiServer().start().also { System.setProperty(PROPERTY, it.baseUrl) }
        }

        /** Starts the server and prints its base URL; `--500` makes it answer every request with HTTP 500. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = WeatherApiServer().start()
            server.serverError = "--500" in args
            println(server.baseUrl)
        }
    }
}
