// Stand-in for the survey provider behind BitBurstApi (GET surveys?username=&sdk=, header
// X-User-Id): lists for each user the HostSeed surveys they have not taken, led by a start-bonus
// survey until that is taken. A survey's click_url points back here; opening it counts as taking it.
// start() sets the base-URL setting (system property bitburst.api.baseUrl).
package com.nortafen.hosts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class SurveyHost : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val taken = ConcurrentHashMap<String, MutableSet<String>>() // user -> survey ids

    /** Every request received: the user (X-User-Id or username), a space, the path and query. */
    val requests = CopyOnWriteArrayList<String>()

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        System.setProperty("bitburst.api.baseUrl", baseUrl)
    }

    override fun close() {
        System.clearProperty("bitburst.api.baseUrl")
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val user = exchange.requestHeaders.getFirst("X-User-Id")?.takeIf { it.isNotEmpty() } ?: query["username"].orEmpty()
        requests.add("$user $uri")
        when (uri.path) {
            "/surveys" -> if (query["username"].isNullOrEmpty()) send(exchange, 400, error("username required")) else send(exchange, 200, surveys(user))
            "/open" -> {
                taken.getOrPut(query["uid"].orEmpty()) { ConcurrentHashMap.newKeySet() }.add(query["survey"].orEmpty())
                send(exchange, 200, "<html><body><h1>Survey ${query["survey"]}</h1></body></html>", "text/html")
            }
            else -> send(exchange, 404, error("not found"))
        }
    }

    private fun error(message: String) = JSONObject().put("status", "error").put("trace_id", UUID.randomUUID().toString())
        .put("error", JSONObject().put("details", message)).toString()

    private fun surveys(user: String): String {
        val done = taken[user].orEmpty()
        val list = JSONArray()
        fun add(id: String, category: String, minutes: Int, value: String, country: String, cpi: String, type: String) {
            if (id in done) return
            val click = "${baseUrl}open?survey=$id&uid=" + URLEncoder.encode(user, "UTF-8")
            list.put(JSONObject().put("id", id).put("type", type).put("click_url", URLEncoder.encode(click, "UTF-8"))
                .put("country", country).put("cpi", cpi).put("language", "en").put("loi", minutes.toString()).put("rating", "4")
                .put("tags", JSONArray()).put("value", value)
                .put("category", JSONObject().put("name", category).put("name_internal", category.lowercase()).put("icon_name", "").put("icon_url", "")))
        }
        add("start-bonus", "Profile", 2, "50", "US", "0.00", "start_bonus")
        HostSeed.surveys.forEach { add(it.id, it.category, it.minutes, it.value, it.country, it.cpi, "survey") }
        return JSONObject().put("status", "success").put("trace_id", UUID.randomUUID().toString())
            .put("data", JSONObject().put("surveys", list)).toString()
    }

    private fun send(exchange: HttpExchange, code: Int, text: String, type: String = "application/json") {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
