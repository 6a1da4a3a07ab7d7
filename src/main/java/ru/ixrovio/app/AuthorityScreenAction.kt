package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Buys the authority icon off the main thread, refreshes the profile and reports the result in [msg]. */
fun authorityScreenAction(scope: CoroutineScope, icon: AuthIcon, onMe: (Profile) -> Unit, msg: MutableState<String>): () -> Unit = {
    scope.launch {
        runCatching {
            // If buyAuth throws, me() and onMe are skipped. onMe runs on the IO dispatcher, not
            // the main thread.
            withContext(Dispatchers.IO) {
                Api.buyAuth(icon.id)
                onMe(Api.me())
            }
        }.onSuccess {
            msg.value = "Значок добавлен"
        }.onFailure {
            // An exception without a message sets msg to an empty string.
            msg.value = it.message ?: ""
        }
    }
}
