// Stand-in for the app's server, which can't be had here: a small in-memory server on 127.0.0.1 that
// answers every op Api posts to /api/m, serves /api/photos/<id>, and keeps the billing unpaid.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID

class Stub private constructor() {
    class User(
        val userId: String, val publicId: Int, val login: String, val password: String, var name: String,
        var age: Int, var city: String, var region: String, var gender: String,
    ) {
        var about = ""; var lookingFor = "all"; var status = ""; var interests = ""
        var coins = 0; var vipUntil = 0L; var avatarId: Int? = null; var seen = 0L
        val icons = mutableListOf<String>()
        val guests = mutableListOf<String>()
    }
    class Photo(val id: Int, val owner: String, val type: String, val bytes: ByteArray)
    class Message(val id: Int, val from: String, val to: String, val body: String, val at: String, var read: Boolean = false)
    class Link(val from: String, val to: String, var accepted: Boolean = false)
    class Proposal(val id: Int, val from: String, val to: String, var answered: Boolean = false)
    class Order(val id: Int, val userId: String, val coins: Int, var paid: Boolean = false)

    private class Fail(val code: Int, message: String) : Exception(message)

    val users = mutableListOf<User>()
    private val sessions = mutableMapOf<String, String>()
    private val photos = mutableListOf<Photo>()
    private val messages = mutableListOf<Message>()
    private val links = mutableListOf<Link>()
    private val proposals = mutableListOf<Proposal>()
    private val orders = mutableListOf<Order>()
    val gifts = mutableListOf<Triple<String, String, String>>()
    private val events = mutableListOf<JSONObject>()
    private val topics = mutableListOf<JSONObject>()
    private var ids = 0
    private var nextReply: Pair<Int, String>? = null
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base = "http://127.0.0.1:${server.address.port}"

    // The stand-in's own catalog.
    private val giftList = mapOf("rose" to ("Роза" to 10), "bear" to ("Мишка" to 50), "ring" to ("Кольцо" to 100))
    private val authority = listOf(Triple("star", "Звезда", 100), Triple("crown", "Корона", 300))
    private val colors = mapOf("star" to "#F59E0B", "crown" to "#7C3AED")
    private val packs = listOf(100, 300, 1000)
    private val vipCost = mapOf(7 to 100, 30 to 300)
    private val extras = mapOf(
        "rules" to ("Правила" to listOf("Будьте вежливы.", "Не рассылайте спам.")),
        "help" to ("Помощь" to listOf("Пишите в поддержку из раздела «Ещё».")),
    )
    private val geo = listOf(
        "Московская область" to listOf("Москва", "Химки"),
        "Ленинградская область" to listOf("Санкт-Петербург", "Гатчина"),
    )

    init {
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        server.start()
    }

    /** A test's own call: pays the order [id] that startCoins made, crediting its coins. */
    @Synchronized fun pay(id: Int) {
        val o = orders.first { it.id == id && !it.paid }
        o.paid = true
        users.first { it.userId == o.userId }.coins += o.coins
    }

    /** A test's own call: the next POST is answered with [status] and [body] as they are. */
    @Synchronized fun replyNext(status: Int, body: String) { nextReply = status to body }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        try {
            when {
                ex.requestMethod == "GET" && path.startsWith("/api/photos/") -> {
                    val p = photos.firstOrNull { it.id == path.substringAfterLast('/').toIntOrNull() } ?: throw Fail(404, "Нет фото")
                    send(ex, 200, p.type, p.bytes)
                }
                ex.requestMethod == "GET" && path.startsWith("/pay/") ->
                    send(ex, 200, "text/html; charset=utf-8", "<p>Оплата не настроена: заказ не оплачен.</p>".toByteArray())
                ex.requestMethod == "POST" && path == "/api/m" -> {
                    val canned = nextReply
                    nextReply = null
                    if (canned != null) return send(ex, canned.first, "application/json", canned.second.toByteArray())
                    val req = JSONObject(ex.requestBody.readBytes().decodeToString())
                    val sid = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
                        .map { it.trim() }.firstOrNull { it.startsWith("sid=") }?.substringAfter("sid=")
                    json(ex, 200, op(ex, req.optString("op"), req, sid))
                }
                else -> throw Fail(404, "Нет такого адреса")
            }
        } catch (e: Fail) {
            json(ex, e.code, JSONObject().put("error", e.message))
        } catch (e: Exception) {
            json(ex, 400, JSONObject().put("error", e.toString()))
        }
    }

    private fun op(ex: HttpExchange, op: String, r: JSONObject, sid: String?): JSONObject {
        val out = JSONObject()
        when (op) {
            "register" -> {
                val login = r.optString("login").trim()
                check(login.isNotEmpty(), "Введите логин")
                check(r.optString("password").isNotEmpty(), "Введите пароль")
                check(r.optString("password") == r.optString("password2"), "Пароли не совпадают")
                check(users.none { it.login.equals(login, true) }, "Логин уже занят")
                val u = User(UUID.randomUUID().toString(), 1000 + users.size, login, r.optString("password"), login,
                    r.optInt("age"), r.optString("city"), r.optString("region"), r.optString("gender"))
                users += u
                return out.put("me", signIn(ex, u))
            }
            "login" -> {
                val u = users.firstOrNull { it.login.equals(r.optString("login").trim(), true) && it.password == r.optString("password") }
                    ?: throw Fail(400, "Неверный логин или пароль")
                return out.put("me", signIn(ex, u))
            }
            "logout" -> { sid?.let { sessions.remove(it) }; return out }
            "catalog" -> return catalog()
            "extra" -> {
                val (title, body) = extras[r.optString("slug")] ?: throw Fail(404, "Нет такой страницы")
                return out.put("title", title).put("body", JSONArray(body))
            }
        }
        val me = users.firstOrNull { it.userId == sessions[sid] } ?: throw Fail(401, "Войдите заново")
        me.seen = System.currentTimeMillis()
        when (op) {
            "me" -> out.put("me", profile(me))
            "people" -> out.put("people", JSONArray(users.filter { u ->
                u != me && (r.optString("gender") in listOf("", "all", u.gender)) &&
                    (r.optString("city").isEmpty() || r.optString("city") == u.city) &&
                    (r.optString("region").isEmpty() || r.optString("region") == u.region) &&
                    u.age in r.optInt("ageFrom", 0)..r.optInt("ageTo", 200) &&
                    (r.optString("publicId").isEmpty() || r.optString("publicId") == u.publicId.toString())
            }.map { profile(it) }))
            "person" -> {
                val u = user(r.optString("id"))
                if (u != null && u != me && r.optBoolean("visit")) { u.guests.remove(me.userId); u.guests.add(0, me.userId) }
                out.put("person", u?.let { profile(it) } ?: JSONObject.NULL)
            }
            "inbox" -> out.put("unread", messages.count { it.to == me.userId && !it.read })
            "convos" -> out.put("convos", JSONArray(messages.filter { me.userId in listOf(it.from, it.to) }
                .groupBy { if (it.from == me.userId) it.to else it.from }
                .map { (other, list) ->
                    JSONObject().put("other", profile(need(other))).put("last", msg(list.last()))
                        .put("unread", list.count { it.to == me.userId && !it.read })
                }.sortedByDescending { it.getJSONObject("last").getInt("id") }))
            "thread" -> {
                val other = r.optString("id")
                val list = messages.filter { (it.from == me.userId && it.to == other) || (it.from == other && it.to == me.userId) }
                list.filter { it.to == me.userId }.forEach { it.read = true }
                out.put("thread", JSONArray(list.map { msg(it) }))
            }
            "send" -> {
                val to = need(r.optString("toId"))
                check(r.optString("body").isNotBlank(), "Пустое сообщение")
                messages += Message(++ids, me.userId, to.userId, r.optString("body"), java.time.Instant.now().toString())
            }
            "friends" -> out.put("items", JSONArray(links.filter { me.userId in listOf(it.from, it.to) }.map {
                val other = need(if (it.from == me.userId) it.to else it.from)
                JSONObject().put("friend_id", other.userId).put("name", other.name)
                    .put("status", if (it.accepted) "друзья" else "заявка").put("incoming", !it.accepted && it.to == me.userId)
            }))
            "addFriend" -> {
                val u = need(r.optString("id"))
                check(u != me, "Это вы")
                check(links.none { setOf(it.from, it.to) == setOf(me.userId, u.userId) }, "Заявка уже есть")
                links += Link(me.userId, u.userId)
            }
            "acceptFriend" -> (links.firstOrNull { it.from == r.optString("id") && it.to == me.userId && !it.accepted }
                ?: throw Fail(400, "Нет такой заявки")).accepted = true
            "guests" -> out.put("guests", JSONArray(me.guests.map { profile(need(it)) }))
            "top" -> out.put("people", JSONArray(users.filter { r.optString("gender") in listOf("", "all", it.gender) }
                .sortedByDescending { rating(it) }.map { profile(it) }))
            "online" -> out.put("people", JSONArray(users.filter { it != me && System.currentTimeMillis() - it.seen < 300_000 }.map { profile(it) }))
            "saveMe" -> {
                check(r.optString("name").isNotBlank(), "Введите имя")
                me.name = r.optString("name"); me.age = r.optInt("age"); me.city = r.optString("city")
                me.region = r.optString("region"); me.gender = r.optString("gender"); me.lookingFor = r.optString("lookingFor")
                me.about = r.optString("about"); me.status = r.optString("status"); me.interests = r.optString("interests")
            }
            "photos" -> {
                val owner = r.optString("userId").ifEmpty { me.userId }
                out.put("photos", JSONArray(photos.filter { it.owner == owner }.map { it.id }))
            }
            "uploadPhoto" -> {
                val m = Regex("data:([\\w/+.-]+);base64,(.+)").matchEntire(r.optString("dataUrl")) ?: throw Fail(400, "Это не картинка")
                val p = Photo(++ids, me.userId, m.groupValues[1], Base64.getDecoder().decode(m.groupValues[2]))
                photos += p
                out.put("id", p.id)
            }
            "setAvatar" -> me.avatarId = (photos.firstOrNull { it.id == r.optInt("id") && it.owner == me.userId } ?: throw Fail(404, "Нет фото")).id
            "sendGift" -> {
                val to = need(r.optString("toId"))
                val kind = r.optString("kind")
                pay(me, giftList[kind]?.second ?: throw Fail(400, "Нет такого подарка"))
                gifts += Triple(me.userId, to.userId, kind)
            }
            "buyVip" -> {
                pay(me, vipCost[r.optInt("days")] ?: throw Fail(400, "Нет такого срока"))
                me.vipUntil = maxOf(me.vipUntil, System.currentTimeMillis()) + r.optInt("days") * 86_400_000L
            }
            "buyAuth" -> {
                val a = authority.firstOrNull { it.first == r.optString("id") } ?: throw Fail(400, "Нет такого значка")
                check(a.first !in me.icons, "Значок уже есть")
                pay(me, a.third)
                me.icons += a.first
            }
            "startCoins" -> {
                check(r.optInt("coins") in packs, "Нет такого пакета")
                val o = Order(++ids, me.userId, r.optInt("coins"))
                orders += o
                out.put("url", "$base/pay/${o.id}")
            }
            "zags" -> out.put("incoming", JSONArray(proposals.filter { it.to == me.userId && !it.answered }
                .map { JSONObject().put("id", it.id).put("fromId", it.from).put("fromName", need(it.from).name) }))
            "proposeZags" -> {
                val u = need(r.optString("id"))
                check(u != me, "Это вы")
                check(proposals.none { !it.answered && setOf(it.from, it.to) == setOf(me.userId, u.userId) }, "Предложение уже есть")
                proposals += Proposal(++ids, me.userId, u.userId)
            }
            "answerZags" -> {
                val p = proposals.firstOrNull { it.id == r.optInt("id") && it.to == me.userId && !it.answered } ?: throw Fail(404, "Нет предложения")
                p.answered = true
                if (r.optBoolean("accept")) listOf(me, need(p.from)).forEach { it.status = "в браке" }
            }
            "events" -> out.put("events", JSONArray(events.reversed()))
            "createEvent" -> {
                check(r.optString("title").isNotBlank(), "Введите название")
                events += JSONObject().put("id", ++ids).put("title", r.optString("title")).put("body", r.optString("body"))
                    .put("city", r.optString("city")).put("author", me.name)
            }
            "topics" -> out.put("topics", JSONArray(topics.reversed().map {
                JSONObject().put("id", it.getInt("id")).put("title", it.getString("title")).put("author", it.getString("author"))
                    .put("posts", it.getJSONArray("posts").length())
            }))
            "createTopic" -> {
                check(r.optString("title").isNotBlank(), "Введите тему")
                topics += JSONObject().put("id", ++ids).put("title", r.optString("title")).put("body", r.optString("body"))
                    .put("author", me.name).put("posts", JSONArray())
            }
            "topic" -> {
                val t = topics.firstOrNull { it.getInt("id") == r.optInt("id") } ?: throw Fail(404, "Нет темы")
                out.put("topic", JSONObject(t.toString()).apply { remove("posts") }).put("posts", t.getJSONArray("posts"))
            }
            "addPost" -> {
                val t = topics.firstOrNull { it.getInt("id") == r.optInt("topicId") } ?: throw Fail(404, "Нет темы")
                check(r.optString("body").isNotBlank(), "Пустой ответ")
                t.getJSONArray("posts").put(JSONObject().put("id", ++ids).put("author", me.name).put("body", r.optString("body")))
            }
            else -> throw Fail(400, "Неизвестная операция")
        }
        return out
    }

    private fun check(ok: Boolean, error: String) { if (!ok) throw Fail(400, error) }

    private fun user(id: String) = users.firstOrNull { it.userId == id || it.publicId.toString() == id }

    private fun need(id: String) = user(id) ?: throw Fail(404, "Нет такого пользователя")

    private fun pay(u: User, cost: Int) {
        check(u.coins >= cost, "Недостаточно монет")
        u.coins -= cost
    }

    private fun rating(u: User) = gifts.filter { it.second == u.userId }.sumOf { giftList.getValue(it.third).second } + u.guests.size

    private fun signIn(ex: HttpExchange, u: User): JSONObject {
        val sid = UUID.randomUUID().toString()
        sessions[sid] = u.userId
        ex.responseHeaders.add("Set-Cookie", "sid=$sid; Path=/; HttpOnly")
        return profile(u)
    }

    private fun profile(u: User) = JSONObject().put("userId", u.userId).put("publicId", u.publicId).put("name", u.name)
        .put("age", u.age).put("city", u.city).put("region", u.region).put("country", "Россия").put("gender", u.gender)
        .put("about", u.about).put("lookingFor", u.lookingFor).put("status", u.status).put("interests", u.interests)
        .put("coins", u.coins).put("vip", u.vipUntil > System.currentTimeMillis()).put("authorityIcons", JSONArray(u.icons))
        .put("rating", rating(u)).put("avatarId", u.avatarId ?: JSONObject.NULL)
        .put("isAdmin", false).put("isBanned", false).put("banReason", "").put("unreadReports", 0)

    private fun msg(m: Message) = JSONObject().put("id", m.id).put("fromId", m.from).put("toId", m.to)
        .put("body", m.body).put("createdAt", m.at)

    private fun catalog() = JSONObject()
        .put("gifts", JSONArray(giftList.map { (id, gift) -> JSONObject().put("id", id).put("title", gift.first).put("cost", gift.second) }))
        .put("authority", JSONArray(authority.map { (id, title, cost) ->
            JSONObject().put("id", id).put("title", title).put("cost", cost).put("color", colors[id])
        }))
        .put("coins", JSONArray(packs))
        .put("extras", JSONArray(extras.map { (slug, page) -> JSONObject().put("id", slug).put("title", page.first) }))
        .put("geo", JSONArray(geo.map { (region, cities) -> JSONArray().put(region).put(JSONArray(cities)) }))

    private fun json(ex: HttpExchange, code: Int, o: JSONObject) = send(ex, code, "application/json; charset=utf-8", o.toString().toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The one stand-in of this JVM; its address goes into the app's setting before Api is first used. */
        val instance: Stub by lazy { Stub().also { System.setProperty("ixrovio.base", it.base) } }
    }
}
