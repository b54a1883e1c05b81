// Stand-in for the in-store scanning host (service-api.example): the scan locations near the
// position in the query (GET /location), the products to scan at a location
// (GET /location/{id}/product) and scan reports (POST /product/{id}/scan, form-encoded), checked
// against the product's barcodes from HostSeed; an accepted scan is answered with the reward page to
// show and handed to onScan (the crediting). start() points the base-URL setting
// (system property m2m.baseUrl.<host>) at it.
package com.nortafen.hosts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class ScanHost(private val nearbyMetres: Double = 20_000.0) : AutoCloseable {
    val host = "service-api.example"
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Every request received: path and its parameters (query or form body). */
    val requests = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    /** Accepted scans: product id. */
    val scans = CopyOnWriteArrayList<String>()

    /** Called with (publisher user id, product) for every accepted scan. */
    var onScan: (String, HostSeed.Product) -> Unit = { _, _ -> }

    fun start() = apply {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        System.setProperty("m2m.baseUrl.$host", "http://127.0.0.1:${server.address.port}")
    }

    override fun close() {
        System.clearProperty("m2m.baseUrl.$host")
        server.stop(0)
    }

    private fun params(text: String?) = text.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val p = params(exchange.requestURI.rawQuery) + params(exchange.requestBody.readBytes().decodeToString())
        requests.add(path to p)
        val parts = path.trim('/').split('/')
        val answer = when {
            path == "/location" -> locations(p)
            parts.size == 3 && parts[0] == "location" && parts[2] == "product" -> products(parts[1])
            parts.size == 3 && parts[0] == "product" && parts[2] == "scan" -> scan(parts[1], p)
            else -> status(-404, "Not found")
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun locations(p: Map<String, String>): JSONObject {
        val lat = p["lat"]?.toDoubleOrNull() ?: return status(-31, "No location")
        val lon = p["lon"]?.toDoubleOrNull() ?: return status(-31, "No location")
        val list = JSONArray()
        HostSeed.stores.filter { s -> HostSeed.products.any { it.storeId == s.id } && LocationHost.metres(lat, lon, s.lat, s.lon) <= nearbyMetres }.forEach {
            list.put(JSONObject().put("id", it.id).put("name", it.name).put("address", it.address).put("lat", it.lat).put("lon", it.lon)
                .put("city", it.address.substringAfter(", ")).put("zip", "").put("logo", ""))
        }
        return status(0, null).put("data", JSONObject().put("locations", list))
    }

    private fun products(locationId: String): JSONObject {
        val list = JSONArray()
        HostSeed.products.filter { it.storeId == locationId }.forEach {
            list.put(JSONObject().put("product_id", it.id).put("name", it.name).put("description", it.name)
                .put("value", it.points.toString()).put("pt_value", it.points.toString()).put("upc", JSONArray().put(it.upc)))
        }
        return status(0, null).put("data", JSONObject().put("products", list))
    }

    private fun scan(productId: String, p: Map<String, String>): JSONObject {
        val product = HostSeed.products.find { it.id == productId } ?: return status(-40, "Unknown product")
        if (p["location_id"] != product.storeId) return status(-41, "Product not offered at this store")
        // The product's barcode is a pattern matched from the start of the code, as the scanner does.
        if (!java.util.regex.Pattern.compile(product.upc).matcher(p["upc"].orEmpty()).lookingAt() || (p["scan_status"]?.toIntOrNull() ?: -1) < 0) {
            return status(-42, "Wrong product scanned")
        }
        scans.add(productId)
        onScan(p["pub_uid"].orEmpty(), product)
        return status(0, null).put("data", JSONObject().put("product_id", productId).put("points", product.points)
            .put("actions", rewardPage("${product.name} scanned", product.points)))
    }
}
