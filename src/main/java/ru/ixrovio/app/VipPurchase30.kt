/*
 * Buys VIP with argument 30, fetches the profile for onMe, then sets vipMessage to a status text.
 */
package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun vipPurchase30(onMe: (Profile) -> Unit, vipMessage: MutableState<String>) {
    runCatching {
        withContext(Dispatchers.IO) {
            Api.buyVip(30)
            onMe(Api.me())
        }
    }.onFailure {
        // A failure from either buyVip or me lands here, and a null message leaves an empty
        // string.
        vipMessage.value = it.message ?: ""
    }.onSuccess {
        vipMessage.value = "Готово"
    }
}
