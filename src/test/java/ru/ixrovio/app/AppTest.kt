/*
 * Base for the UI tests: each test gets a fresh MainActivity from the compose rule, finds nodes by
 * text through wait-then-act helpers, and uses Client to play other users by posting straight to
 * Stub's /api/m with a cookie of its own. Each wait polls the semantics tree for up to 15 seconds
 * and fails with a timeout, so a step can follow an asynchronous load. The global write observer
 * is registered per instance and disposed after each test.
 */
package ru.ixrovio.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import org.json.JSONObject
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Stub
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** MainActivity against the stand-in server, driven as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    // Started before the rule launches the activity, so Api reads the stand-in's address.
    val stub = Stub.instance

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    // Robolectric clears the main looper between tests, which can drop Compose's pending dispatch
    // that applies global snapshot writes, so no later write is applied and Compose never idles.
    // This applies them through the main looper as well.
    private val main = Handler(Looper.getMainLooper())
    private val writes = Snapshot.registerGlobalWriteObserver { main.post { Snapshot.sendApplyNotifications() } }

    /**
     * The observer is global to the JVM, so without disposing it every earlier test's observer
     * would keep posting.
     */
    @After
    fun stopApplying() = writes.dispose()

    fun unique(name: String) = name + UUID.randomUUID().toString().take(6)

    fun waitText(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun gone(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    /**
     * Clicks the first of several matches, since a label can appear on more than one node.
     */
    fun tap(text: String, substring: Boolean = false) {
        waitText(text, substring)
        compose.onAllNodesWithText(text, substring)[0].performClick()
    }

    fun field(label: String): SemanticsNodeInteraction = compose.onNodeWithText(label)

    /**
     * Replaces whatever the field holds, while input appends to it.
     */
    fun type(label: String, text: String) = field(label).performTextReplacement(text)

    fun input(label: String, text: String) = field(label).performTextInput(text)

    /** Opens a route through the side menu. */
    fun open(label: String) {
        compose.onNodeWithContentDescription("Меню").performClick()
        tap(label)
    }

    /** Registers [login] through the form and waits for the people screen. */
    fun register(login: String = unique("me"), fromWelcome: Boolean = true): String {
        // Pass false when the registration form is already shown.
        if (fromWelcome) tap("Регистрация")
        input("Логин", login)
        input("Пароль", "secret")
        tap("Московская область")
        tap("Москва")
        input("Возраст", "30")
        tap("Мужской")
        tap("Зарегистрироваться")
        waitText("Поиск")
        return login
    }

    /** Another person on the stand-in, acting through a session of its own. */
    inner class Client(val login: String, gender: String = "female", age: Int = 25, city: String = "Химки") {
        var cookie = ""
        /**
         * Registers during construction, so a Client exists only as a signed-in user; a taken
         * login makes getJSONObject("me") throw.
         */
        val me: JSONObject = call("register", "login" to login, "password" to "pw", "password2" to "pw",
            "region" to "Московская область", "city" to city, "age" to age, "gender" to gender).getJSONObject("me")
        val id: String = me.getString("userId")

        fun call(op: String, vararg fields: Pair<String, Any>): JSONObject {
            val c = URL("${stub.base}/api/m").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Cookie", cookie)
            c.outputStream.use { it.write(JSONObject(fields.toMap()).put("op", op).toString().toByteArray()) }
            // Keeps only the "sid=..." part, dropping Path and HttpOnly; a reply that sets no
            // cookie leaves the old one.
            c.getHeaderField("Set-Cookie")?.let { cookie = it.substringBefore(";") }
            // HttpURLConnection throws on inputStream for error codes, so those bodies are read
            // from errorStream.
            return JSONObject((if (c.responseCode < 300) c.inputStream else c.errorStream).readBytes().decodeToString())
        }
    }
}
