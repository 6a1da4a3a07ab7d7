/*
 * Renders one key and label pair as a full-width clickable card, and a click sends the key and an
 * empty string to onGo.
 */
package ru.ixrovio.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class MoreItemsPairRow(private val items: List<Pair<String, String>>, private val onGo: (String, String) -> Unit) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val (key, label) = items[index]

        // The click lambda is remembered on onGo and key only, because label is not used inside
        // it.
        Card(

            modifier = Modifier.fillMaxWidth()
                .clickable(onClick = remember(onGo, key) {
                    { onGo(key, "") }
                }),

            shape = shapes,

            content = MoreItemLabel(label),

        )
    }
}
