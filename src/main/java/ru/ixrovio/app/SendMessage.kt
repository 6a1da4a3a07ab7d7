package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The network send runs on Dispatchers.IO; the reload afterwards runs on the caller's dispatcher.
 */
suspend fun sendMessage(scope: CoroutineScope, otherId: String, body: String, me: Profile, msgs: MutableState<List<Msg>>) {
        // A failed send is ignored; the thread is reloaded either way
        runCatching { withContext(Dispatchers.IO) { Api.send(otherId, body) } }
        chatScreenLoad(scope, otherId, me, msgs)
    }
