package ru.ixrovio.app

import org.junit.Test

class ChatTest : AppTest() {
    @Test
    fun conversationsShowTheUnreadAndOpenTheChat() {
        register()
        val anna = Client(unique("anna"))
        anna.call("send", "toId" to me!!.userId, "body" to "Привет")
        tap("💬")
        waitText("Непрочитанных: 1")
        waitText("Новых: 1")
        tap(anna.login)
        waitText("Привет")
        tap("💬")
        waitText("Непрочитанных: 0")
    }

    @Test
    fun chatSendsAndShowsTheNewMessage() {
        register()
        val anna = Client(unique("anna"))
        anna.call("send", "toId" to me!!.userId, "body" to "Привет")
        tap("💬")
        tap(anna.login)
        waitText("Привет")
        input("Сообщение", "Здравствуй")
        tap("Отправить")
        waitText("Здравствуй")
        anna.call("thread", "id" to me!!.userId).getJSONArray("thread").getJSONObject(1).getString("body").let {
            org.junit.Assert.assertEquals("Здравствуй", it)
        }
    }
}
