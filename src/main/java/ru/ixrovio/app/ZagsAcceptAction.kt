package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ZagsAcceptAction(
    val scope: CoroutineScope,
    val r: JSONObject,
    val rows: MutableState<List<JSONObject>>
) : () -> Unit {
    override fun invoke() {
        // The reload starts only after the answer returns; if answerZags throws, no reload
        // happens and the request stays listed.
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // A missing "id" gives 0 via optInt.
                    Api.answerZags(r.optInt("id"), true)
                }
            }.onSuccess {
                // Reload the request list after answering
                loadZags(scope, rows)
            }
        }
    }
}
