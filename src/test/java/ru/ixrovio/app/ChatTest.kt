/*
 * UI tests of conversations: Anna, a Client, sends a message to the signed-in user, who opens the
 * 💬 list and then the chat.
 */
package ru.ixrovio.app

import org.junit.Assert.assertEquals
import org.junit.Test

class ChatTest : AppTest() {
    /** Signs in, has Anna write "Привет" and opens the conversations. */
    private fun messageFromAnna(): Client {
        register()
        val anna = Client(unique("anna"))
        anna.call("send", "toId" to me!!.userId, "body" to "Привет")
        tap("💬")
        return anna
    }

    @Test
    fun conversationsShowTheUnreadAndOpenTheChat() {
        val anna = messageFromAnna()
        waitText("Непрочитанных: 1")
        waitText("Новых: 1")
        tap(anna.login)
        waitText("Привет")
        tap("💬")
        // Opening the chat marks Anna's message read on Stub, so the unread count drops to 0.
        waitText("Непрочитанных: 0")
    }

    @Test
    fun chatSendsAndShowsTheNewMessage() {
        val anna = messageFromAnna()
        tap(anna.login)
        waitText("Привет")
        input("Сообщение", "Здравствуй")
        tap("Отправить")
        waitText("Здравствуй")
        // Index 1 because Anna's "Привет" is the first message of the thread and the app's reply
        // the second.
        assertEquals("Здравствуй", anna.call("thread", "id" to me!!.userId).getJSONArray("thread").getJSONObject(1).getString("body"))
    }
}
