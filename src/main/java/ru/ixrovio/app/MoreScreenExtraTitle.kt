/*
 * Draws the title of one extra inside a card's column, with 16 dp of padding on every side.
 */
package ru.ixrovio.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Card content for an extra in MoreScreen: its title in semi-bold.

internal class MoreScreenExtraTitle(private val e: Extra) : @Composable (ColumnScope) -> Unit {
    /**
     * The ColumnScope receiver is not used, so the Text goes straight into the calling column.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        Text(

            text = e.title,

            modifier = Modifier.padding(16.dp),

            fontWeight = FontWeight.SemiBold,

        )
    }
}
