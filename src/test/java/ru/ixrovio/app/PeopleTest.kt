/*
 * UI tests of finding and visiting people: Clients register with a chosen gender, age and city,
 * and the tests check search filters, the guest record a visit leaves, friend and ЗАГС requests,
 * and the online and top lists.
 */
package ru.ixrovio.app

import org.junit.Assert.assertEquals
import org.junit.Test

class PeopleTest : AppTest() {
    @Test
    fun searchFiltersAndOpensAPerson() {
        // Age 77 keeps users from other tests out of the filtered result.
        val anna = Client(unique("anna"), "female", 77)
        val boris = Client(unique("boris"), "male", 77)
        register()
        tap("Девушек")
        type("Возраст от", "77")
        type("до", "77")
        tap("Найти")
        waitText(anna.login)
        gone(boris.login)
        tap("Всех")
        type("поиск по номеру", boris.me.getInt("publicId").toString())
        tap("Найти")
        gone(anna.login)
        tap(boris.login)
        waitText("${boris.login}, 77")
    }

    @Test
    fun personPageMakesAGuestAndTakesRequests() {
        val anna = Client(unique("anna"))
        val login = register()
        type("поиск по номеру", anna.me.getInt("publicId").toString())
        tap("Найти")
        tap(anna.login)
        waitText("Подарки")
        // Opening the page records a visit, and Stub lists the newest guest first.
        assertEquals(login, anna.call("guests").getJSONArray("guests").getJSONObject(0).getString("name"))
        tap("Роза 10")
        waitText("Недостаточно монет")
        tap("В друзья")
        waitText("Заявка отправлена")
        tap("ЗАГС")
        waitText("Предложение отправлено")
        assertEquals(1, anna.call("zags").getJSONArray("incoming").length())
        tap("Написать")
        waitText("Отправить")
    }

    @Test
    fun guestsTopAndOnlineList() {
        val login = register()
        val anna = Client(unique("anna"))
        // The visit makes Anna a guest and, being her own call, marks her recently seen, which the
        // online list needs.
        anna.call("person", "id" to me!!.userId, "visit" to true)
        open("Гости")
        waitText(anna.login)
        open("Онлайн")
        waitText(anna.login)
        open("Топ")
        tap("Парни")
        waitText(login)
        // Only male users are listed under Парни, so the female Anna is gone.
        gone(anna.login)
    }

    @Test
    fun friendsAcceptAnIncomingRequest() {
        register()
        val anna = Client(unique("anna"))
        anna.call("addFriend", "id" to me!!.userId)
        open("Друзья")
        waitText(anna.login)
        tap("Принять")
        waitText("друзья")
        tap(anna.login)
        waitText("Подарки")
    }
}
