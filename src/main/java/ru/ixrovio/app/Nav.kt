/*
 * Shared state and small helpers for the screens: the global signed-in profile, route switching,
 * and two launchers that run work on the IO dispatcher and write the outcome into Compose state.
 */
package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The signed-in profile (null while nobody is signed in or it is not loaded yet). */
val meState: MutableState<Profile?> = mutableStateOf(null)
/**
 * Delegates to meState, so assigning me updates every composable that reads either one.
 */
var me: Profile? by meState

/** Moves the app to route [to] with its argument [value] (a user id, a slug, a topic id). */
fun go(route: MutableState<String>, arg: MutableState<String>, to: String, value: String = "") {
    arg.value = value
    route.value = to
}

/** Runs [load] off the main thread and puts its result in [state]; a failed load keeps the old value. */
fun <T> CoroutineScope.loadInto(state: MutableState<T>, load: suspend CoroutineScope.() -> T) = launch {
    // The job is a child of the receiver scope, so cancelling that scope, for example a
    // LaunchedEffect whose key changed, stops the load. state is written only on success.
    runCatching { withContext(Dispatchers.IO, load) }.onSuccess { state.value = it }
}

/** Runs [block] off the main thread, shows [ok] or the server's message in [msg], then runs [then]. */
fun CoroutineScope.act(msg: MutableState<String>, ok: String, block: () -> Unit, then: () -> Unit = {}) = launch {
    // An empty ok lets callers treat msg.value.isEmpty() as success inside then, which always runs
    // after msg is set, whatever the outcome.
    msg.value = runCatching { withContext(Dispatchers.IO) { block() } }.fold({ ok }, { it.message ?: "" })
    then()
}

/** Loads the thread with [otherId] into [msgs]. */
fun chatScreenLoad(scope: CoroutineScope, otherId: String, me: Profile, msgs: MutableState<List<Msg>>) =
    scope.loadInto(msgs) { loadThread(otherId, me) }

/** Loads the incoming ZAGS proposals into [rows]. */
fun loadZags(scope: CoroutineScope, rows: MutableState<List<JSONObject>>) = scope.loadInto(rows) { zagsIncoming() }
