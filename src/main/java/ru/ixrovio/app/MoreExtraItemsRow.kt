/*
 * Renders one extra as a full-width clickable card with its title as the content, and a click
 * passes the extra's url and title to onGo.
 */
package ru.ixrovio.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class MoreExtraItemsRow(private val items: List<Extra>, private val onGo: (String, String) -> Unit) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val e = items[index]

        // The click lambda is remembered on onGo and e, so it is rebuilt only when one of them
        // changes.
        Card(

            modifier = Modifier.fillMaxWidth()
                .clickable(onClick = remember(onGo, e) {
                    { onGo(e.url, e.title) }
                }),

            shape = shapes,

            content = { MoreScreenExtraTitle(e)(this) },

        )
    }
}
