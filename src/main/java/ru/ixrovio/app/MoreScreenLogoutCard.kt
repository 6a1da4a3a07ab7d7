/*
 * Draws a full-width card with a fixed container color that holds one padded line of text, and a
 * tap anywhere on the card calls onLogout.
 */
package ru.ixrovio.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Logout card at the end of the MoreScreen list.

internal class MoreScreenLogoutCard(private val onLogout: () -> Unit) : @Composable (LazyItemScope) -> Unit {
    /**
     * The LazyItemScope argument is ignored, and the card uses no item-scope modifiers.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // onLogout goes straight to clickable, so it runs on every tap, and nothing here asks for
        // confirmation first.
        Card(

            modifier = Modifier.fillMaxWidth().clickable(onClick = onLogout),

            shape = shapes,

            colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F5F4)),

            content = {
                Text(
                    text = "Выйти",
                    modifier = Modifier.padding(16.dp),
                )
            },

        )
    }
}
