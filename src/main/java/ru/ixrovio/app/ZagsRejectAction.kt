/*
 * Acts as the click handler for one incoming proposal: invoke launches a coroutine on the given
 * scope, calls rejectZags with the row's JSON on the IO dispatcher, and on success reloads the
 * shared rows through loadZags, while runCatching keeps any exception inside the launch.
 */
package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Rejects the row's proposal off the main thread, then reloads the incoming list.
internal class ZagsRejectAction(
    private val scope: CoroutineScope,
    private val r: JSONObject,
    private val rows: MutableState<List<JSONObject>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            runCatching { withContext(Dispatchers.IO) { rejectZags(r) } }.onSuccess {
                // Runs only after the IO block returns, so the reload never overlaps the request; if
                // that block throws, no reload happens.
                loadZags(scope = scope, rows = rows)
            }
        }
    }
}
