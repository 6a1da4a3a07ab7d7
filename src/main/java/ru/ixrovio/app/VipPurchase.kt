/*
 * Buys VIP with argument 7 on the IO dispatcher, then reports the outcome as text in vipMessage.
 */
package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun vipPurchase(onMe: (Profile) -> Unit, vipMessage: MutableState<String>) {
    runCatching {
        withContext(Dispatchers.IO) {
            Api.buyVip(7)
            // Reached only if buyVip did not throw, and onMe is called off the main thread.
            onMe(Api.me())
        }
    }.onFailure {
        vipMessage.value = it.message ?: ""
    }.onSuccess {
        vipMessage.value = "Готово"
    }
}
