/*
 * Wraps one JSON gateway, base/api/m: every public call goes through post, which sends an object
 * holding "op" plus that call's fields and either returns the parsed reply or throws
 * RuntimeException. The session lives in cookies kept by a CookieJar that stores them in
 * SharedPreferences under "cookies", so init has to run before http makes a request or any session
 * method reads prefs. Reply arrays are mapped into Profile, Convo, Msg and FriendRow, while
 * catalog writes its lists straight into Catalog. Every call uses execute, which blocks the
 * calling thread until the reply arrives.
 */
package ru.ixrovio.app

import android.content.Context
import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

const val HOST = "https://service.example"

/** JSON-API единого шлюза (/api/m): сессия держится на cookie. */
object Api {

    /** Every address starts here: HOST, unless the "ixrovio.base" system property (read once)
     *  points the app at another server, such as the stand-in in stubs/. */
    private val base = System.getProperty("ixrovio.base") ?: HOST

    /**
     * Assigned only by init; reading it earlier throws UninitializedPropertyAccessException, which
     * covers the cookie jar as well as hasSession and clearSession.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Every request body is sent as UTF-8 JSON with this type.
     */
    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /** Постоянное хранилище cookie — сессия переживает перезапуск приложения. */
    private val jar = object : CookieJar {
        // Merging goes by name alone, with domain and path ignored. Stored "sid=a\nlang=ru" plus a
        // new sid=b becomes "lang=ru\nsid=b".
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // An empty list would leave the stored text unchanged, so the write is skipped.
            if (cookies.isEmpty()) return
            // Храним все cookie; новая заменяет прежнюю с тем же именем.
            val all = loadCookies().toMutableList()
            for (c in cookies) {
                all.removeAll { it.name == c.name }
                all.add(c)
            }
            // Each cookie's string form goes on its own line, and loadCookies splits on the same
            // "\n"; apply writes in the background.
            prefs.edit().putString("cookies", all.joinToString("\n")).apply()
        }

        // The whole stored set is attached to every request, whatever its url.
        override fun loadForRequest(url: HttpUrl): List<Cookie> = loadCookies()

        private fun loadCookies(): List<Cookie> {
            // The elvis only catches a null from getString; a missing key yields the "" default
            // and is handled below.
            val raw = prefs.getString("cookies", "") ?: return emptyList()
            if (raw.isBlank()) return emptyList()
            // Stored lines are parsed against the base host. A line Cookie.parse rejects is
            // dropped silently.
            val host = "$base/".toHttpUrl()
            return raw.split("\n").mapNotNull { Cookie.parse(host, it) }
        }
    }

    /**
     * Built on first use, so prefs must already be set by the time a call reaches the jar.
     */
    val http by lazy {
        OkHttpClient.Builder()
            .cookieJar(jar)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Must come before any other use of Api that touches cookies.
     */
    fun init(ctx: Context) {
        prefs = ctx.getSharedPreferences("ixrovio", Context.MODE_PRIVATE)
    }

    /**
     * Any stored cookie text counts as a session; the server is not asked, and me() is the call
     * that confirms it.
     */
    fun hasSession() = !prefs.getString("cookies", "").isNullOrBlank()

    /**
     * Clears only the local cookies; logout is the path that also tells the server.
     */
    fun clearSession() { prefs.edit().remove("cookies").apply() }

    /**
     * A null id gives a null URL, so a profile without a photo has no address.
     */
    fun photo(id: Int?): String? =
        id?.let { "$base/api/photos/$it" }

    /**
     * fill runs on the body after "op" is put, so a fill that puts "op" would replace the
     * operation name.
     */
    private fun post(op: String, fill: JSONObject.() -> Unit = {}): JSONObject {
        val body = JSONObject().put("op", op).apply(fill)
        val req = Request.Builder()
            .url("$base/api/m")
            .post(body.toString().toRequestBody(jsonType))
            .build()
        // use closes the response on both return and throw.
        http.newCall(req).execute().use { r ->
            val text = r.body?.string().orEmpty()
            // A blank body becomes {}, and non-JSON text is wrapped as {"error": text} so the
            // checks below report it. An HTML error page therefore becomes the exception message.
            val json = try { JSONObject(text.ifBlank { "{}" }) } catch (e: Exception) {
                JSONObject().put("error", text)
            }
            // An HTTP failure prefers the server's "error" text. A 500 with an empty body parses
            // as {} and throws "Ошибка 500".
            if (!r.isSuccessful) throw RuntimeException(json.optString("error", "Ошибка ${r.code}"))
            // A 2xx reply still throws when "error" is present, not JSON null and not blank;
            // "error": null or "" passes through.
            if (json.has("error") && json.get("error") != JSONObject.NULL
                && json.optString("error").isNotBlank())
                throw RuntimeException(json.optString("error"))
            return json
        }
    }

    // ---- auth ---------------------------------------------------------

    fun login(login: String, password: String): Profile =
        parseProfile(post("login") { put("login", login); put("password", password) }.getJSONObject("me"))

    /**
     * password2 is always the same as password, so the app sends no separate confirmation.
     */
    fun register(
        login: String, password: String, city: String, region: String,
        age: Int, gender: String,
    ): Profile = parseProfile(post("register") {
        put("login", login); put("password", password); put("password2", password)
        put("city", city); put("region", region)
        put("age", age); put("gender", gender)
    }.getJSONObject("me"))

    /**
     * getJSONObject throws JSONException if the reply has no "me", so a lost session surfaces as
     * an exception.
     */
    fun me(): Profile = parseProfile(post("me").getJSONObject("me"))

    /**
     * A failed server logout is swallowed by runCatching so the local cookies are cleared in every
     * case.
     */
    fun logout() { runCatching { post("logout") }; clearSession() }

    // ---- люди и сообщения ------------------------------------------------

    fun people(
        gender: String = "all", city: String = "", region: String = "",
        ageFrom: Int = 18, ageTo: Int = 80, publicId: String = "",
    ): List<Profile> {
        // With the defaults the filters are gender "all", ages 18 to 80 and empty city, region and
        // publicId.
        val a = post("people") {
            put("gender", gender); put("city", city); put("region", region)
            put("ageFrom", ageFrom); put("ageTo", ageTo)
            put("publicId", publicId) // поиск по номеру
        }.optJSONArray("people") ?: JSONArray()
        // A missing "people" array yields an empty list rather than an error.
        return (0 until a.length()).map { parseProfile(a.getJSONObject(it)) }
    }

    /** Профиль по номеру-id — страница человека. */
    fun person(id: String, visit: Boolean = true): Profile? =
        post("person") { put("id", id); put("visit", visit) }
            .optJSONObject("person")?.let { parseProfile(it) }

    /**
     * Returns 0 when "unread" is absent.
     */
    fun inbox(): Int = post("inbox").optInt("unread", 0)

    fun convos(): List<Convo> {
        val a = post("convos").optJSONArray("convos") ?: JSONArray()
        return (0 until a.length()).map {
            val o = a.getJSONObject(it)
            // A conversation without a "last" object gets an empty preview text.
            val last = o.optJSONObject("last")
            Convo(
                parseProfile(o.getJSONObject("other")),
                last?.optString("body").orEmpty(), o.optInt("unread"),
            )
        }
    }

    /**
     * The last Msg argument is true only when fromId equals myId, which marks the user's own
     * messages.
     */
    fun thread(id: String, myId: String): List<Msg> {
        val a = post("thread") { put("id", id) }.optJSONArray("thread") ?: JSONArray()
        return (0 until a.length()).map {
            val o = a.getJSONObject(it)
            Msg(
                o.optInt("id"), o.optString("fromId"), o.optString("toId"),
                o.optString("body"), o.optString("createdAt"), o.optString("fromId") == myId,
            )
        }
    }

    /**
     * Nothing is returned; a refusal from the server reaches the caller as the exception thrown by
     * post.
     */
    fun send(toId: String, body: String) { post("send") { put("toId", toId); put("body", body) } }

    // ---- друзья и гости --------------------------------------------------

    fun friends(): List<FriendRow> {
        // optBoolean makes "incoming" false when the field is missing.
        val a = post("friends").optJSONArray("items") ?: JSONArray()
        return (0 until a.length()).map {
            val o = a.getJSONObject(it)
            FriendRow(
                o.optString("friend_id"), o.optString("name"),
                o.optString("status"), o.optBoolean("incoming"),
            )
        }
    }

    fun addFriend(id: String) { post("addFriend") { put("id", id) } }
    fun acceptFriend(id: String) { post("acceptFriend") { put("id", id) } }

    fun guests(): List<Profile> {
        val a = post("guests").optJSONArray("guests") ?: JSONArray()
        return (0 until a.length()).map { parseProfile(a.getJSONObject(it)) }
    }

    // ---- топ, онлайн, профиль и покупки ----------------------------------

    fun top(gender: String = "all"): List<Profile> {
        val a = post("top") { put("gender", gender) }.optJSONArray("people") ?: JSONArray()
        return (0 until a.length()).map { parseProfile(a.getJSONObject(it)) }
    }

    fun online(): List<Profile> {
        val a = post("online").optJSONArray("people") ?: JSONArray()
        return (0 until a.length()).map { parseProfile(a.getJSONObject(it)) }
    }

    fun saveMe(
        name: String, age: Int, city: String, region: String, gender: String,
        looking: String, about: String, status: String, interests: String,
    ) {
        post("saveMe") {
            put("name", name); put("age", age); put("city", city); put("region", region)
            put("gender", gender); put("lookingFor", looking); put("about", about)
            put("status", status); put("interests", interests)
        }
    }

    /**
     * An empty userId is sent as is; the returned ids are the ones photo() turns into URLs.
     */
    fun photos(userId: String = ""): List<Int> {
        val a = post("photos") { put("userId", userId) }.optJSONArray("photos") ?: JSONArray()
        return (0 until a.length()).map { a.getInt(it) }
    }

    fun uploadPhoto(dataUrl: String) { post("uploadPhoto") { put("dataUrl", dataUrl) } }

    fun setAvatar(id: Int) { post("setAvatar") { put("id", id) } }

    fun sendGift(toId: String, kind: String) {
        post("sendGift") { put("toId", toId); put("kind", kind) }
    }

    fun buyVip(days: Int) { post("buyVip") { put("days", days) } }

    /**
     * The same id is sent twice, alone as "id" and as a one-element "ids" array.
     */
    fun buyAuth(id: String) {
        post("buyAuth") { put("id", id); put("ids", JSONArray().put(id)) }
    }

    /**
     * optString returns "" when the reply has no "url".
     */
    fun startCoins(coins: Int): String = post("startCoins") { put("coins", coins) }.optString("url")

    /** {title, body[]} по slug. */
    fun extra(slug: String): Pair<String, List<String>> {
        // The reply has a "title" string and a "body" array of paragraphs.
        val o = post("extra") { put("slug", slug) }
        val a = o.optJSONArray("body") ?: JSONArray()
        // The title is "" when absent, and a missing body gives an empty list.
        return o.optString("title") to (0 until a.length()).map { a.getString(it) }
    }

    /** Каталог с сервера: подарки, значки авторитета, пакеты монет, extras
     *  и география — всё складывается в Catalog. */
    fun catalog() {
        // Each Catalog list is replaced in turn, and a missing key sets it to empty. A parse error
        // partway through leaves the lists already assigned with their new values.
        val o = post("catalog")
        val gifts = o.optJSONArray("gifts") ?: JSONArray()
        Catalog.gifts = (0 until gifts.length()).map {
            val g = gifts.getJSONObject(it)
            Gift(g.optString("id"), g.optString("title"), g.optInt("cost"))
        }
        val auth = o.optJSONArray("authority") ?: JSONArray()
        Catalog.authority = (0 until auth.length()).map {
            val a = auth.getJSONObject(it)
            AuthIcon(a.optString("id"), a.optString("title"), a.optInt("cost"), a.optString("color"))
        }
        val coins = o.optJSONArray("coins") ?: JSONArray()
        Catalog.coins = (0 until coins.length()).map { coins.getInt(it) }
        val extras = o.optJSONArray("extras") ?: JSONArray()
        Catalog.extras = (0 until extras.length()).map {
            val e = extras.getJSONObject(it)
            Extra(e.optString("id"), e.optString("title"))
        }
        val geo = o.optJSONArray("geo") ?: JSONArray()
        Catalog.geo = (0 until geo.length()).map {
            // Each geo entry is an array with a name at index 0 and a city array at index 1, so
            // ["X", ["A","B"]] becomes "X" to ["A","B"]; any other shape throws JSONException.
            val g = geo.getJSONArray(it)
            val cities = g.getJSONArray(1)
            g.getString(0) to (0 until cities.length()).map { j -> cities.getString(j) }
        }
    }

    // ---- загс, события, форум --------------------------------------------

    fun zagsIncoming(): List<JSONObject> {
        // The raw objects are handed to the caller, which reads the fields itself.
        val a = post("zags").optJSONArray("incoming") ?: JSONArray()
        return (0 until a.length()).map { a.getJSONObject(it) }
    }

    fun proposeZags(id: String) { post("proposeZags") { put("id", id) } }

    /**
     * id is an Int here, unlike the String id of proposeZags.
     */
    fun answerZags(id: Int, accept: Boolean) { post("answerZags") { put("id", id); put("accept", accept) } }

    fun events(): List<JSONObject> {
        val a = post("events").optJSONArray("events") ?: JSONArray()
        return (0 until a.length()).map { a.getJSONObject(it) }
    }

    fun createEvent(title: String, body: String, city: String) {
        post("createEvent") { put("title", title); put("body", body); put("city", city) }
    }

    fun topics(): List<JSONObject> {
        val a = post("topics").optJSONArray("topics") ?: JSONArray()
        return (0 until a.length()).map { a.getJSONObject(it) }
    }

    fun createTopic(title: String, body: String) {
        post("createTopic") { put("title", title); put("body", body) }
    }

    /**
     * Returns the entire reply object, so the caller picks out the topic and its posts.
     */
    fun topic(id: Int): JSONObject = post("topic") { put("id", id) }
    /**
     * topicId is the Int id used by topic().
     */
    fun addPost(topicId: Int, body: String) { post("addPost") { put("topicId", topicId); put("body", body) } }

    // ---- parsing --------------------------------------------------------

    fun parseProfile(o: JSONObject): Profile = Profile(
        userId = o.optString("userId"),
        publicId = o.optInt("publicId"),
        name = o.optString("name"),
        age = o.optInt("age"),
        city = o.optString("city"),
        gender = o.optString("gender"),
        about = o.optString("about"),
        lookingFor = o.optString("lookingFor"),
        coins = o.optInt("coins"),
        vip = o.optBoolean("vip"),
        authorityIcons = o.optJSONArray("authorityIcons")?.let { a -> (0 until a.length()).map { a.getString(it) } }
            ?: emptyList(),
        rating = o.optInt("rating"),
        status = o.optString("status"),
        country = o.optString("country"),
        region = o.optString("region"),
        interests = o.optString("interests"),
        avatarId = if (o.opt("avatarId") != null && o.opt("avatarId") != JSONObject.NULL)
            o.optInt("avatarId") else null,
        isAdmin = o.optBoolean("isAdmin"),
        isBanned = o.optBoolean("isBanned"),
        banReason = o.optString("banReason"),
        unreadReports = o.optInt("unreadReports"),
    )
}
