/*
 * UI tests of paid features: buying coins opens a payment page whose order the test pays through
 * Stub.pay, and VIP, authority icons and gifts then spend those coins.
 */
package ru.ixrovio.app

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PaidTest : AppTest() {
    /** Orders [pack] in the shop; the payment page opens, and only the test's own call pays it. */
    private fun orderCoins(pack: Int, paid: Boolean = true) {
        open("Купить монеты")
        tap("$pack монет")
        // Waits until the app has started an activity for the payment page.
        compose.waitUntil(15_000) { shadowOf(compose.activity).peekNextStartedActivity() != null }
        val page = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The page URL ends in the order id, which Stub.pay needs.
        if (paid) stub.pay(page.data!!.lastPathSegment!!.toInt())
    }

    @Test
    fun shopOpensThePaymentPageAndCoinsStayUnpaid() {
        register()
        orderCoins(100, paid = false)
        assertEquals(0, Api.me().coins)
    }

    @Test
    fun vipNeedsCoins() {
        register()
        open("VIP")
        tap("VIP на 7 дней")
        // With 0 coins the 7-day VIP, priced 100, is refused.
        waitText("Недостаточно монет")
        orderCoins(300)
        open("VIP")
        tap("VIP на 30 дней")
        waitText("Готово")
        // 300 coins buy exactly the 30-day VIP at 300, leaving 0.
        assertEquals(listOf(true, 0), listOf(me!!.vip, me!!.coins))
    }

    @Test
    fun authorityIconIsBought() {
        register()
        orderCoins(100)
        open("Значки авторитета")
        tap("Купить")
        waitText("Значок добавлен")
        assertEquals(listOf("star"), me!!.authorityIcons)
    }

    @Test
    fun giftLowersTheCoinsAndReachesThePerson() {
        val anna = Client(unique("anna"))
        register()
        orderCoins(100)
        open("Поиск")
        type("поиск по номеру", anna.me.getInt("publicId").toString())
        tap("Найти")
        tap(anna.login)
        tap("Роза 10")
        // The rose costs 10, so 100 coins become 90.
        compose.waitUntil(15_000) { me?.coins == 90 }
        assertEquals(Triple(me!!.userId, anna.id, "rose"), stub.gifts.last())
    }
}
