/*
 * Exercises Api directly under Robolectric against the Stub server, after Api.init with the
 * application context, checking how replies become values or RuntimeException messages, how the
 * session cookie is kept in the "ixrovio" preferences, how profiles parse and how the catalog
 * fills Catalog.
 */
package ru.ixrovio.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Stub
import java.util.UUID

/** Api's own rules, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val stub = Stub.instance
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun init() = Api.init(ctx)

    /**
     * Returns the message of the RuntimeException the call must throw; assertThrows fails the test
     * if nothing is thrown.
     */
    private fun error(call: () -> Unit) = assertThrows(RuntimeException::class.java, call).message

    @Test
    fun postTurnsRepliesIntoResultsOrErrors() {
        // No login has happened here, so Stub answers 401 with "Войдите заново", which is expected
        // as the error message.
        assertEquals("Войдите заново", error { Api.inbox() })
        stub.replyNext(500, "")
        assertEquals("Ошибка 500", error { Api.inbox() })
        stub.replyNext(200, "<html>")
        // A 200 whose body is not JSON is expected to fail with the raw body as the message.
        assertEquals("<html>", error { Api.inbox() })
        stub.replyNext(200, """{"error": null, "unread": 3}""")
        assertEquals(3, Api.inbox())
        // A null or blank error field counts as success.
        stub.replyNext(200, """{"error": " ", "unread": 2}""")
        assertEquals(2, Api.inbox())
    }

    @Test
    fun cookieJarKeepsOneCookieANameAcrossInit() {
        val login = "jar" + UUID.randomUUID()
        Api.register(login, "pw", "Москва", "Московская область", 30, "male")
        Api.login(login, "pw")
        val cookies = ctx.getSharedPreferences("ixrovio", Context.MODE_PRIVATE).getString("cookies", "")!!
        assertEquals(1, cookies.lines().count { it.startsWith("sid=") })
        Api.init(ctx)
        assertEquals(login, Api.me().name)
    }

    @Test
    fun parseProfileKeepsAMissingAvatarNull() {
        assertNull(Api.parseProfile(JSONObject("""{"avatarId": null}""")).avatarId)
        assertNull(Api.parseProfile(JSONObject()).avatarId)
        assertEquals(7, Api.parseProfile(JSONObject("""{"avatarId": 7}""")).avatarId)
    }

    @Test
    fun catalogFillsTheGeo() {
        Api.catalog()
        assertEquals(listOf("Москва", "Химки"), Catalog.citiesOf("Московская область"))
        assertEquals(emptyList<String>(), Catalog.citiesOf("Нет такой"))
    }
}
