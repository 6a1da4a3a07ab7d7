/*
 * Shows the status message as a lazy-list entry; because it reads a MutableState, any write to
 * msgState recomposes it.
 */
package ru.ixrovio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class MessageItem(
    private val msgState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(msgState.value, color = Link)
    }
}
