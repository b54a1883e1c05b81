// Stand-in for the location SDK's host (m2m-api.vendor.example): registers installs
// (/publisher/init), lists the stores near the posted position (/location/check-in-available,
// /location/loc) and takes check-ins (/advertiser/checkin) by the distance and once-a-day rules,
// from the stores of HostSeed. Other SDK calls (logs, events, decisions) are kept and acknowledged.
// start() points the SDK's base-URL setting (system property m2m.baseUrl.<host>) at it.
package com.nortafen.hosts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

class LocationHost(private val nearbyMetres: Double = 20_000.0) : AutoCloseable {
    val host = "m2m-api.vendor.example"
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val instances = ConcurrentHashMap<String, String>() // id -> signature
    private val nextInstance = AtomicLong(7000)
    private val checkIns = ConcurrentHashMap.newKeySet<String>() // inst|place|day

    /** Every request received: path and JSON body. */
    val requests = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    /** Called with (publisher user id, store, points) for every accepted check-in. */
    var onCheckIn: (String, HostSeed.Store, Int) -> Unit = { _, _, _ -> }
    var checkInPoints = 20

    fun start() = apply {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        System.setProperty("m2m.baseUrl.$host", "http://127.0.0.1:${server.address.port}")
    }

    override fun close() {
        System.clearProperty("m2m.baseUrl.$host")
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) JSONObject() else JSONObject(text)
        val path = exchange.requestURI.path
        requests.add(path to body)
        val answer = when {
            path == "/publisher/init" -> init(body)
            !signed(body) -> status(-2, "Unknown instance")
            path == "/location/check-in-available" || path == "/location/loc" -> nearby(body)
            path == "/advertiser/checkin" -> checkIn(body)
            else -> status(0, null)
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A request before init carries no instance; one that names an instance must carry its signature. */
    private fun signed(body: JSONObject) = !body.has("inst_id") || instances[body.optString("inst_id")] == body.optString("inst_sign")

    private fun init(body: JSONObject): JSONObject {
        if (body.optString("app_uuid").isEmpty()) return status(-1, "Missing app_uuid")
        val id = body.optString("inst_id").takeIf { it.isNotEmpty() && signed(body) } ?: nextInstance.incrementAndGet().toString()
        val signature = instances.getOrPut(id) { UUID.randomUUID().toString() }
        return status(0, null).put("data", JSONObject()
            .put("instance", JSONObject().put("id", id).put("signature", signature))
            .put("config", JSONObject().put("init_interval", 86400)))
    }

    private fun nearby(body: JSONObject): JSONObject {
        if (!body.has("lat")) return status(-31, "No location")
        val lat = body.getDouble("lat")
        val lon = body.getDouble("lon")
        val locations = JSONArray()
        HostSeed.stores.map { it to metres(lat, lon, it.lat, it.lon) }.filter { it.second <= nearbyMetres }.sortedBy { it.second }.forEach { (s, _) ->
            locations.put(JSONObject().put("place_id", s.id).put("location_id", s.id.toLong()).put("chain_name", s.name).put("addr", s.address)
                .put("lat", s.lat).put("lon", s.lon).put("radius", s.radius).put("opportunities", "checkin"))
        }
        return status(0, null).put("data", JSONObject().put("locations", locations))
    }

    private fun checkIn(body: JSONObject): JSONObject {
        val store = HostSeed.stores.find { it.id == body.optString("place_id") } ?: return status(-30, "Unknown store")
        if (!body.has("lat")) return status(-31, "No location")
        if (metres(body.getDouble("lat"), body.getDouble("lon"), store.lat, store.lon) > store.radius) {
            return status(-32, "You are too far from ${store.name} to check in")
        }
        if (!checkIns.add("${body.optString("inst_id", body.optString("device_id"))}|${store.id}|${LocalDate.now()}")) {
            return status(-33, "You have already checked in at ${store.name} today")
        }
        onCheckIn(body.optString("pub_uid"), store, checkInPoints)
        return status(0, null).put("data", JSONObject().put("actions", rewardPage("Checked in at ${store.name}", checkInPoints)))
    }

    companion object {
        /** Great-circle distance in metres. */
        fun metres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = Math.sin(dLat / 2).let { it * it } +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2).let { it * it }
            return 6_371_000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        }
    }
}
