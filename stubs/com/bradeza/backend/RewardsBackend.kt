// Stands in for the app's rewards backend behind CPApi (one path; the idm/idc pair picks the action) and, for
// the codes it sends, for the SMS and mail gateways. JDK HttpServer on 127.0.0.1, state in memory, seeded from
// backend-seed.json beside this file. The request signature hashes use a key this server does not have, so it
// checks only that the signed fields are present and well-formed.
package com.bradeza.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class RewardsBackend(private val seedFile: File = File(System.getProperty("cp.backend.seed", "stubs/com/bradeza/backend/backend-seed.json"))) {
    class Account(var login: String, var email: String, var password: String, var points: Int = 0) {
        var playerId = ""; var firstName = ""; var lastName = ""; var addr1 = ""; var addr2 = ""; var city = ""
        var state = ""; var zip = ""; var phone = ""; var phoneVerified = false; var memberId = ""; var newsletter = false
        var googleId = ""; var fbId = ""; var referralCode = login; var syncedPoints = 0; var lifetimePoints = 0
        val history = mutableListOf<Change>()
        var pending: Pending? = null
    }
    data class Change(val ID: String, val PT: String, val COIN: String, val STATUS: String, val REASON: String, val EPOCH: String)
    /** A code sent by SMS and what it confirms: a prize redemption, a bonus code, or the phone itself. */
    data class Pending(val phone: String, val code: String, val prizeId: String? = null, val bonus: String? = null)
    data class Received(val action: String, val fields: Map<String, String>, val query: Map<String, String>, val headers: Map<String, String>)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"
    val accounts = mutableListOf<Account>()
    val sessions = mutableMapOf<String, Account>()    // device uuid -> signed-in account
    val requests = mutableListOf<Received>()
    val sms = mutableListOf<Pair<String, String>>()   // (phone, code) as sent
    val mails = mutableListOf<String>()                // addresses a password reset went to
    val config = mutableMapOf<String, String>()
    val timestamps = mutableMapOf<String, Long>()
    val bonusCodes = mutableMapOf<String, Int>()
    val storeSurveys = mutableSetOf<String>()         // location ids with an in-store survey
    var templates = JsonObject(); var prizes = listOf<Map<String, Any?>>(); var referralPoints = 0
    private var nextId = 1000

    init {
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        reset()
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    @Synchronized fun reset() {
        val seed = gson.fromJson(seedFile.readText(), JsonObject::class.java)
        accounts.clear(); sessions.clear(); requests.clear(); sms.clear(); mails.clear(); config.clear(); timestamps.clear(); bonusCodes.clear(); storeSurveys.clear()
        seed.getAsJsonObject("config").entrySet().forEach { config[it.key] = it.value.asString }
        seed.getAsJsonObject("timestamps").entrySet().forEach { timestamps[it.key] = it.value.asLong }
        seed.getAsJsonObject("bonus_codes").entrySet().forEach { bonusCodes[it.key] = it.value.asInt }
        seed.getAsJsonArray("store_surveys").forEach { storeSurveys += it.asString }
        templates = seed.getAsJsonObject("templates"); referralPoints = seed.get("referral_points").asInt
        prizes = gson.fromJson(seed.get("prizes"), object : TypeToken<List<Map<String, Any?>>>() {}.type)
        seed.getAsJsonArray("accounts").forEach { val a = it.asJsonObject
            addAccount(a.get("login_name").asString, a.get("email").asString, a.get("passwd").asString, a.get("points")?.asInt ?: 0) }
    }

    @Synchronized fun addAccount(login: String, email: String, password: String, points: Int = 0) =
        Account(login, email, password).also { it.playerId = (nextId++).toString(); accounts += it; if (points != 0) addPoints(it, points, "Welcome bonus") }

    @Synchronized fun addPoints(account: Account, points: Int, reason: String) {
        account.points += points
        if (points > 0) account.lifetimePoints += points
        account.history.add(0, Change((nextId++).toString(), Math.abs(points).toString(), "0", if (points < 0) "Redeemed" else "Earned", reason, (System.currentTimeMillis() / 1000).toString()))
    }

    fun account(login: String) = accounts.find { it.login == login }
    @Synchronized fun last(action: String) = requests.lastOrNull { it.action == action }
    @Synchronized fun lastSmsCode(phone: String? = null) = sms.lastOrNull { phone == null || it.first == phone }?.second

    private fun handle(ex: HttpExchange) {
        val query = parse(ex.requestURI.rawQuery)
        if (ex.requestURI.path.startsWith("/survey")) return reply(ex, 200, "<html><body>Survey ${query["loc"]}</body></html>", "text/html")
        val fields = parse(ex.requestBody.readBytes().toString(Charsets.UTF_8))
        val action = "${query["idm"]}/${query["idc"]}"
        requests += Received(action, fields, query, ex.requestHeaders.mapValues { it.value.joinToString(",") })
        val hex64 = Regex("[0-9a-f]{64}")
        val signed = listOf("phash" to fields, "ghash" to query).all { (k, m) -> m[k]?.matches(hex64) == true } &&
            !fields["psalt"].isNullOrEmpty() && fields["psalt"] == query["gsalt"] && !fields["timestamp"].isNullOrEmpty() &&
            fields["timestamp"] == query["timestamp"] && fields["relsno"] == query["relsno"] &&
            fields["id_master"] == query["idm"] && fields["id_controller"] == query["idc"]
        if (!signed) return reply(ex, 403, gson.toJson(error(-100, "Bad signature")))
        reply(ex, 200, gson.toJson(answer(action, fields, fields["uuid"].orEmpty())))
    }

    private fun answer(action: String, f: Map<String, String>, uuid: String): Any {
        val me = sessions[uuid]
        fun signIn(a: Account) = mapOf("player_info" to player(a), "stats" to ok("Welcome ${a.login}")).also { sessions[uuid] = a }
        return when (action) {
            "1/1" -> { // login: password, Google or Facebook
                val a = when {
                    f["passwd"] != null -> accounts.find { (it.login == f["login_name"] || it.email == f["login_name"]) && it.password == f["passwd"] }
                    f["google_id"] != null -> accounts.find { it.googleId == f["google_id"] && !f["google_auth_token"].isNullOrEmpty() }
                    else -> accounts.find { it.fbId.isNotEmpty() && it.fbId == f["fb_id"] && !f["fb_auth_token"].isNullOrEmpty() }
                }
                if (a == null) error(-1, if (f["passwd"] != null) "Wrong username or password" else "No account for this sign-in") else signIn(a)
            }
            "1/16" -> { // register
                val login = f["login_name"].orEmpty(); val email = f["email"].orEmpty()
                val token = f["google_auth_token"] ?: f["fb_auth_token"]
                when {
                    !login.matches(Regex("\\w{3,20}")) -> error(-2, "Usernames have 3 to 20 letters or digits")
                    accounts.any { it.login.equals(login, true) } -> error(-2, "Username already taken")
                    !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) -> error(-3, "Invalid email address")
                    accounts.any { it.email.equals(email, true) } -> error(-3, "Email already registered")
                    f["hash"]?.matches(Regex("[0-9a-f]{32}")) != true -> error(-4, "Invalid request")
                    f["passwd"] == null && token.isNullOrEmpty() -> error(-4, "Missing sign-in token")
                    else -> signIn(addAccount(login, email, f["passwd"].orEmpty()).also {
                        it.googleId = f["google_id"].orEmpty(); it.fbId = f["fb_id"].orEmpty(); it.newsletter = f["newsletter"] == "1" })
                }
            }
            "1/2" -> accounts.find { it.email.equals(f["login_name"], true) || it.login == f["login_name"] }
                ?.let { mails += it.email; mapOf("stats" to ok("We sent you an email to reset your password")) }
                ?: error(-1, "No account with this email")
            "1/22", "1/6" -> { // first init / update points: config, template timestamps and the player's points
                val a = f["login_name"]?.let { id -> accounts.find { it.playerId == id || it.login == id } }
                if (a != null) sessions[uuid] = a else if (action == "1/22") sessions.remove(uuid)
                val player = a?.let { player(it).also { _ -> it.syncedPoints = it.points } }
                mapOf("player_info" to player, "config" to config, "timestamps" to timestamps, "stats" to ok(""))
            }
            "10/0" -> JsonObject().apply { add("templates", templates) }
            "0/11" -> mapOf("stats" to ok(""), "data" to mapOf("SHELL_PRIZES" to prizes))
            else -> if (me == null) error(-10, "Please log in") else accountAction(action, f, me, uuid)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun accountAction(action: String, f: Map<String, String>, me: Account, uuid: String): Any = when (action) {
        "1/3" -> mapOf("account_info" to accountInfo(me), "stats" to ok(""))
        "1/4" -> when {
            !f["passwd"].isNullOrEmpty() && f["passwd"] != me.password -> mapOf("stats" to mapOf("return" to -1, "error_msg" to "Wrong password"))
            !f["email"].isNullOrEmpty() && accounts.any { it !== me && it.email.equals(f["email"], true) } ->
                mapOf("stats" to mapOf("return" to -1, "error_msg" to "Email already registered"))
            else -> {
                f["email"]?.takeIf { it.isNotEmpty() }?.let { me.email = it }
                f["first_name"]?.let { me.firstName = it }; f["last_name"]?.let { me.lastName = it }
                f["addr1"]?.let { me.addr1 = it }; f["addr2"]?.let { me.addr2 = it }; f["city"]?.let { me.city = it }
                f["state"]?.let { me.state = it }; f["zip"]?.let { me.zip = it }; f["member_id"]?.let { me.memberId = it }
                f["phone"]?.let { if (it != me.phone) { me.phone = it; me.phoneVerified = false } }
                f["google_id"]?.takeIf { it.isNotEmpty() }?.let { me.googleId = it }; f["fb_id"]?.takeIf { it.isNotEmpty() }?.let { me.fbId = it }
                me.newsletter = f["newsletter"] == "1"
                mapOf("stats" to mapOf("return" to 0, "error_msg" to ""))
            }
        }
        "1/5" -> if (f["passwd"] != me.password) error(-1, "Wrong password")
            else if (f["passwd_new"].isNullOrEmpty()) error(-2, "The new password is empty")
            else { me.password = f["passwd_new"]!!; mapOf("stats" to ok("Your password was changed")) }
        "1/26" -> if ((f["passwd"] != null && f["login_name"] in listOf(me.playerId, me.login) && f["passwd"] == me.password) ||
            (f["google_id"] != null && f["google_id"] == me.googleId && !f["google_auth_token"].isNullOrEmpty()) ||
            (f["fb_id"] != null && f["fb_id"] == me.fbId && !f["fb_auth_token"].isNullOrEmpty())) {
            accounts.remove(me); sessions.values.removeAll { it === me }; mapOf("stats" to ok("Your account was deleted"))
        } else error(-1, "Wrong credentials")
        "0/4" -> { // prize redemption init
            val prize = realPrize(f["prize_id"])
            val cost = prize?.get("COST_PT")?.toString()?.toInt()
            when {
                prize == null || cost == null -> error(-2, "Unknown prize")
                me.points < cost -> error(-3, "You don't have enough points for this reward")
                me.firstName.isEmpty() || me.lastName.isEmpty() -> error(-26, "Please complete your profile first")
                else -> mapOf("stats" to ok(""), "account_info" to accountInfo(me), "prize_id" to f["prize_id"]!!.toInt(), "type_id" to (prize["TYPE_ID"] as String?)?.toInt())
            }
        }
        "5/1" -> if (realPrize(f["prize_id"]) == null) error(-2, "Unknown prize") else sendCode(me, f["phone_sms"], prizeId = f["prize_id"])
        "5/2" -> { // code for a prize: redeem (the app names the prize's shell here)
            val p = me.pending; val prize = realPrize(p?.prizeId)
            val cost = prize?.get("COST_PT")?.toString()?.toInt() ?: 0
            when {
                p == null || prize == null || f["prize_id"] !in listOf(p.prizeId, shellOf(p.prizeId)) || p.code != f["redem_token"] -> error(-5, "Wrong code")
                me.points < cost -> error(-3, "You don't have enough points for this reward")
                else -> { me.pending = null; me.phone = p.phone; me.phoneVerified = true
                    addPoints(me, -cost, "Redeemed ${prize!!["PRIZE_NAME"]}"); mapOf("stats" to ok("Your reward is on its way")) }
            }
        }
        "1/17" -> if (f["phone_sms"] != null) sendCode(me, f["phone_sms"]) else {
            val p = me.pending
            if (p == null || p.code != f["code"]) error(-5, "Wrong code") else {
                me.pending = null; me.phone = p.phone; me.phoneVerified = true
                p.bonus?.let { addPoints(me, bonusPoints(it)!!, "Bonus code $it") }
                mapOf("stats" to ok("Your phone number is verified"))
            }
        }
        "1/20" -> if (bonusPoints(f["bonus"]) == null) error(-1, "Unknown bonus code") else sendCode(me, f["phone_sms"], bonus = f["bonus"])
        "1/23" -> if (bonusPoints(f["bonus"]) == null || f["bonus"] == me.referralCode) error(-1, "Unknown bonus code") else mapOf("stats" to ok("Bonus code accepted"))
        "2/5" -> { // reward history, pages of page_size
            val size = (f["page_size"]?.toIntOrNull() ?: 100).coerceAtLeast(1); val page = f["page_num"]?.toIntOrNull() ?: 0
            val pages = (me.history.size + size - 1) / size
            mapOf("stats" to mapOf("return" to 0, "total" to pages, "more" to if (page + 1 < pages) 1 else 0, "page" to page, "lifetime_points" to me.lifetimePoints),
                "data" to me.history.drop(page * size).take(size))
        }
        "4/11" -> if (f["loc"] !in storeSurveys) error(-1, "No survey for this store")
            else mapOf("media_info" to mapOf("url" to "${url}survey?loc=${f["loc"]}&player=${me.playerId}", "impression_id" to "${me.playerId}-${f["loc"]}-${requests.size}"), "stats" to ok(""))
        else -> error(-99, "Unknown action $action")
    }

    private fun sendCode(me: Account, phone: String?, prizeId: String? = null, bonus: String? = null): Any {
        if (phone == null || !phone.matches(Regex("\\+?[0-9]{10,15}"))) return error(-6, "Invalid phone number")
        val code = (1000 + Math.floorMod((phone + requests.size + System.nanoTime()).hashCode(), 9000)).toString() // the app's code fields take 4 digits
        me.pending = Pending(phone, code, prizeId, bonus); sms += phone to code
        return mapOf("stats" to ok("We sent a code to $phone"))
    }

    private fun bonusPoints(code: String?) = bonusCodes[code] ?: accounts.find { code != null && it.referralCode.equals(code, true) }?.let { referralPoints }
    @Suppress("UNCHECKED_CAST")
    private fun realPrize(id: String?) = prizes.flatMap { it["REAL_PRIZES"] as List<Map<String, Any?>> }.find { it["PRIZE_ID"] == id }
    @Suppress("UNCHECKED_CAST")
    private fun shellOf(id: String?) = prizes.find { s -> (s["REAL_PRIZES"] as List<Map<String, Any?>>).any { it["PRIZE_ID"] == id } }?.get("PRIZE_ID")

    private fun player(a: Account) = mapOf("player_id" to a.playerId, "login_name" to a.login, "email" to a.email, "status_id" to 1,
        "pt_balance" to a.points, "point_balance" to a.points, "point_change" to a.points - a.syncedPoints, "is_registered" to 1,
        "newsletter" to if (a.newsletter) 1 else 0, "referral_bonus_code_pts" to referralPoints)

    private fun accountInfo(a: Account) = mapOf("first_name" to a.firstName, "last_name" to a.lastName, "email" to a.email,
        "addr1" to a.addr1, "addr2" to a.addr2, "city" to a.city, "state" to a.state, "zip" to a.zip, "phone" to a.phone,
        "phone_verified" to if (a.phoneVerified) "1" else "0", "fb_id" to a.fbId, "google_id" to a.googleId,
        "member_id" to a.memberId, "newsletter" to a.newsletter)

    private fun ok(msg: String) = mapOf("return" to 0, "msg" to msg)
    private fun error(code: Int, message: String) = mapOf("stats" to mapOf("return" to code, "error_msg" to message, "msg" to message))

    private fun parse(s: String?) = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2).map { p -> URLDecoder.decode(p, "UTF-8") }; k to v }

    private fun reply(ex: HttpExchange, code: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
    }
}
