/*
 * Checks that a fresh start shows the welcome screen with both Войти and Регистрация.
 */
package ru.ixrovio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class WelcomeTest : AppTest() {
    @Test
    fun startsOnTheWelcomeScreen() {
        waitText("Войти")
        compose.onNodeWithText("Войти").assertIsDisplayed()
        compose.onNodeWithText("Регистрация").assertIsDisplayed()
    }
}
