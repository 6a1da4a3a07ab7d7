/*
 * UI tests of signing up, signing in, restoring a stored session and logging out, reading the
 * cookie jar Api keeps in the "ixrovio" preferences.
 */
package ru.ixrovio.app

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test

class AuthTest : AppTest() {
    private fun cookies() = compose.activity.getSharedPreferences("ixrovio", Context.MODE_PRIVATE).getString("cookies", "")!!

    @Test
    fun registerShowsATakenLoginThenSignsIn() {
        // The Client takes the login first, so the form's registration is answered with "Логин уже
        // занят".
        val taken = Client(unique("taken")).login
        tap("Регистрация")
        input("Логин", taken)
        input("Пароль", "pw")
        tap("Зарегистрироваться")
        waitText("Логин уже занят")
        // The failed attempt must leave the button usable.
        compose.onNodeWithText("Зарегистрироваться").assertIsEnabled()
        tap("Уже есть анкета? Войти")
        tap("Нет анкеты? Регистрация")
        register(fromWelcome = false)
    }

    @Test
    fun loginShowsAWrongPasswordThenSignsIn() {
        val login = Client(unique("ann")).login
        tap("Войти")
        input("Логин", login)
        input("Пароль", "wrong")
        tap("Войти")
        waitText("Неверный логин или пароль")
        type("Пароль", "pw")
        tap("Войти")
        waitText("Поиск")
        assertEquals(login, me?.name)
    }

    @Test
    fun storedSessionSignsInAfterARestartUnlessTheServerRejectsIt() {
        register()
        compose.activityRule.scenario.recreate()
        waitText("Поиск")
        // Sends the app's stored sid as the Client's cookie, so this logout ends the app's session
        // on Stub.
        Client(unique("x")).apply { cookie = cookies().substringBefore(";") }.call("logout")
        compose.activityRule.scenario.recreate()
        // Once Stub rejects the session on restart, the app is expected to clear the stored
        // cookies.
        compose.waitUntil(15_000) { cookies().isEmpty() }
        compose.waitForIdle()
        compose.onNodeWithText("Регистрация").assertExists()
    }

    @Test
    fun logoutReturnsToWelcome() {
        register()
        open("Ещё")
        tap("Выйти")
        waitText("Регистрация")
        assertEquals("", cookies())
    }
}
