/*
 * Fills a lazy grid with one shop item per coin amount, taken from the catalog or from a fallback
 * list.
 */
package ru.ixrovio.app

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import kotlinx.coroutines.CoroutineScope

class ShopGridContent(val scope: CoroutineScope, val ctx: Context) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        // Read each time invoke runs, so the grid uses the catalog as it is then.
        val coins = Catalog.coins
        // Default coin packs (100..1500) when the catalog has none
        val list = if (coins.isEmpty()) (1..15).map { it * 100 } else coins
        // Every cell gets the scope and context held by this object.
        grid.items(list) { coin ->
            ShopItemContent(coin, scope, ctx)
        }
    }
}
