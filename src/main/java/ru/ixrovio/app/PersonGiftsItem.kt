/*
 * Renders a heading and the gift catalog as rows of buttons, giving each button its own click
 * handler. All handlers share the same scope, person, callback and error state, so a failed
 * purchase from any button writes to the same error state.
 */
package ru.ixrovio.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/** List item with the gift catalog, shown as rows of two gift buttons. */
internal class PersonGiftsItem(
    private val scope: CoroutineScope,
    private val person: Profile,
    private val onMe: (Profile) -> Unit,
    private val errState: MutableState<String>,
    ) {
    @Composable
    fun LazyItemScope.Content() {
        Text(text = "\u041F\u043E\u0434\u0430\u0440\u043A\u0438", fontWeight = FontWeight.SemiBold)
        // chunked(2) forms pairs, so 5 gifts give rows of 2, 2 and 1, and an empty catalog shows
        // only the heading.
        for (row in Catalog.gifts.chunked(2)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                for (g in row) {
                    // A fresh handler capturing g is built on every composition; the label is
                    // title and cost joined by a space.
                    OrangeBtn(
                        "${g.title} ${g.cost}",
                        false,
                        onClick = PersonGiftClickHandler(scope, person, g, onMe, errState),
                    )
                }
            }
        }
    }
}
