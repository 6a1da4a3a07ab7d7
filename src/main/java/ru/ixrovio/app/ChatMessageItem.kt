/*
 * Draws one chat message as a bubble in a lazy list row. The message at index i goes on the right
 * with the Brand fill when its mine flag is set, and on the left with a light beige fill
 * otherwise. ChatBubbleContent draws the inside.
 */
package ru.ixrovio.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ChatMessageItem(private val items: List<Msg>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Throws IndexOutOfBoundsException if i is outside items, so the caller must pass an index
        // taken from this same list.
        val m = items[i]
        val mine = m.mine
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Surface(
                modifier = Modifier.widthIn(max = 320.dp),
                shape = RoundedCornerShape(16.dp),
                color = if (mine) Brand else Color(0xFFF5F0EA)
            ) { ChatBubbleContent(m, mine) }
        }
    }
}
