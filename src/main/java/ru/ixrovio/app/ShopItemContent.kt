/*
 * Draws one coin-pack button. A tap asks Api.startCoins for that many coins on the IO dispatcher,
 * then either opens the returned string as a link with an ACTION_VIEW intent or shows the error
 * message in a short toast.
 */
package ru.ixrovio.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One coin pack: a tap orders it off the main thread and opens the payment page the server answers. */
@Composable
fun ShopItemContent(coins: Int, scope: CoroutineScope, ctx: Context) {
    OrangeBtn("$coins монет", onClick = {
        scope.launch {
            runCatching { withContext(Dispatchers.IO) { Api.startCoins(coins) } }
                .onSuccess { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                .onFailure { Toast.makeText(ctx, it.message, Toast.LENGTH_SHORT).show() }
        }
    })
}
