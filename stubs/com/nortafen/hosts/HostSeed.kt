// Seed data of the stand-in hosts in this package (location SDK host, scanning host, survey
// provider): stores, the products to scan in them, and surveys; and the answer parts that the
// location and scanning hosts share.
package com.nortafen.hosts

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

internal fun status(code: Int, message: String?) = JSONObject().put("status", JSONObject().put("result", code).put("result_message", message))

/** The actions of an answer that has the SDK show its reward page: what was done and the points. */
internal fun rewardPage(title: String, points: Int): JSONArray = JSONArray().put(JSONObject().put("type", "display_interstitial")
    .put("html", "<html><body><h1>$title</h1><p>+$points points</p></body></html>").put("impression_id", UUID.randomUUID().toString()))

object HostSeed {
    /** place id, chain name, address, lat, lon, check-in radius in metres */
    class Store(val id: String, val name: String, val address: String, val lat: Double, val lon: Double, val radius: Int)

    /** product id, store id, name, barcode (UPC), points */
    class Product(val id: String, val storeId: String, val name: String, val upc: String, val points: Int)

    /** id, category, minutes, reward, country, cpi */
    class Survey(val id: String, val category: String, val minutes: Int, val value: String, val country: String, val cpi: String)

    val stores = listOf(
        Store("9001", "Corner Grocer", "12 Main St, Bismarck ND", 46.8083, -100.7837, 150),
        Store("9002", "Valley Pharmacy", "400 Broadway, Bismarck ND", 46.8060, -100.7900, 150),
        Store("9003", "Prairie Market", "88 River Rd, Mandan ND", 46.8267, -100.8896, 150),
        Store("9100", "Lakeside Foods", "1 Shore Dr, Fargo ND", 46.8772, -96.7898, 150),
    )

    val products = listOf(
        Product("501", "9001", "Oat Crunch Cereal", "012345678905", 15),
        Product("502", "9001", "Sparkling Water 12pk", "036000291452", 10),
        Product("503", "9002", "Vitamin C Drops", "042100005264", 20),
    )

    val surveys = listOf(
        Survey("s-1", "Shopping", 5, "120", "US", "0.80"),
        Survey("s-2", "Food & Drink", 12, "300", "US", "1.90"),
        Survey("s-3", "Travel", 8, "200", "CA", "1.10"),
    )
}
