/*
 * UI tests of ЗАГС proposals, events, the forum and the Ещё menu, each starting from a freshly
 * registered user.
 */
package ru.ixrovio.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Test

class MoreTest : AppTest() {
    @Test
    fun zagsProposalsAreAcceptedAndRejected() {
        register()
        val anna = Client(unique("anna"))
        val boris = Client(unique("boris"))
        for (c in listOf(anna, boris)) c.call("proposeZags", "id" to me!!.userId)
        open("ЗАГС")
        // Boris proposed last, so his row showing means both rows have loaded.
        waitText("${boris.login} предлагает пожениться")
        // A failed answer keeps the app running and the proposal listed.
        stub.replyNext(500, "")
        tap("Принять")
        // The first tap meets the canned 500; the second answers the first row, which the next
        // line expects to be Anna's.
        tap("Принять")
        gone("${anna.login} предлагает пожениться")
        stub.replyNext(500, "")
        tap("Отклонить")
        // Same pattern for Boris: a failed tap, then one that rejects, leaving no proposals.
        tap("Отклонить")
        waitText("Предложений нет")
    }

    @Test
    fun eventIsCreated() {
        register()
        open("События")
        input("Название", "Пикник")
        input("Описание", "В парке")
        input("Город", "Химки")
        tap("Создать событие")
        waitText("Пикник")
        waitText("В парке")
    }

    @Test
    fun forumTopicIsCreatedAndAnswered() {
        register()
        open("Форум")
        val title = unique("Кино")
        input("Тема", title)
        input("Текст", "Что посмотреть?")
        tap("Создать тему")
        // Substring match, since the reply count sits inside a longer text.
        waitText("ответов: 0", substring = true)
        tap(title)
        waitText("Что посмотреть?")
        input("Ответ", "Комедию")
        tap("Ответить")
        waitText("Комедию")
    }

    @Test
    fun moreOpensTheEntriesAndExtras() {
        register()
        open("Ещё")
        tap("Правила")
        waitText("Будьте вежливы.")
        open("Ещё")
        tap("Форум")
        waitText("Создать тему")
    }

    @Test
    fun sideMenuProfileCardOpensTheProfile() {
        val login = register()
        compose.onNodeWithContentDescription("Меню").performClick()
        // The side menu's profile card shows the login, and tapping it opens the profile form.
        tap(login)
        waitText("Сохранить")
    }
}
