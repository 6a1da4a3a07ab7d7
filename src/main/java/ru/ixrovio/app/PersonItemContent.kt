/*
 * Draws the profile at a lazy-list index as a PersonCard; a click calls onGo with route "person"
 * and that profile's userId.
 */
package ru.ixrovio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class PersonItemContent(
    private val items: List<Profile>,
    private val onGo: (String, String?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val p = items[index]
        PersonCard(p) { onGo("person", p.userId) }
    }
}
